/*
 * Fingerprints a file by MD5-hashing the Base64 text of its first and last 5 KB, and checks those
 * two digests against values kept in SdkPrefs under a key chosen by the caller. The head digest is
 * settled before the tail. A first call with an empty store therefore records both digests, and
 * later calls must match both. With overwrite set to true, both are recorded again without any
 * check.
 */
package cn.uc.paysdk.loader;

import android.text.TextUtils;

import cn.uc.paysdk.common.security.Base64;
import cn.uc.paysdk.common.security.SecurityUtil;
import cn.uc.paysdk.storage.SdkPrefs;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 本地文件检查
 *
 */
public class FileChecker {

    // 待校验内容缓冲区长度：5KB
    private static final int BUFFER_SIZE = 5 * 1024;

    /**
     * 首尾5KB的MD5值校验
     * <p/>
     * 分别取待校验文件头和尾部各5KB的数据，进行MD5运算的结果跟本地存储的MD5值进行比较。<br/>
     * 验证Head5KB数据时：<br/>
     * 1. 如果overwrite参数为true，<strong>则不校验该值是否存在，也不校验和本地存储的是否一致，直接重写该key所对应的value</strong><br/>
     * 2. 如果overwrite参数为false，第一次检查Head5KB数据时（即本地不存在该key对应的value），将计算得出的MD5值存入本地；<br/>
     * 3. 否则则跟本地存储中key所对应的value进行比较，如果一致，验证通过，如果不一致，返回验证失败<br/>
     * <br/>
     * 验证Tail5KB数据时，处理逻辑同验证Head5KB数据。
     *
     * @param file_full_path 文件全路径
     * @param key            本地存储的key值
     * @param overwrite      是否重写key,value
     * @return 如果1.对文件头和尾部取5KB后进行的MD5值运算结果和本地存储的值一致；或
     * 2.overwrite=true时重写本地存储中相应Key的value，返回值为true
     */
    public static boolean verifyHeadTailMd5(String file_full_path, String key, boolean overwrite) {
        // Declared outside the try so that the finally block can close whatever was opened, on
        // every return path.
        RandomAccessFile randomReadFile = null;
        try {
            randomReadFile = new RandomAccessFile(file_full_path, "r");
            // 待校验文件的总长度
            long totalLen = randomReadFile.length();
            // Files under 5 KB are rejected at once. A file of exactly 5 KB passes, and then its
            // head and tail are the same bytes. Files between 5 KB and 10 KB have head and tail
            // regions that overlap.
            if (totalLen < BUFFER_SIZE) {
                // 文件所占空间小于校验缓存区
                return false;
            }
            // 从文件的[totalLen-BUFFER_SIZE]字节开始读取数据，此时剩余的字节数=BUFFER_SIZE
            long seekPos = totalLen - BUFFER_SIZE;
            if (seekPos < 0) {
                return false;
            }
            // Separate buffers keep the head and tail bytes apart, and each digest covers its
            // whole 5 KB array.
            byte[] headArr = new byte[BUFFER_SIZE];
            byte[] tailArr = new byte[BUFFER_SIZE];

            // md5参数1
            String val;
            String tmpVal;
            // 文件头部的BUFFER_SIZE字节当中存储的数据
            if (randomReadFile.read(headArr) != -1) {
                // 对文件头数据进行BASE64编码后再运算MD5值
                tmpVal = Base64.encode(headArr);
                // The digest is taken over the Base64 string, not the raw bytes, so stored values
                // only match digests produced the same way.
                val = SecurityUtil.md5(tmpVal);

                // 首先取出本地存储的value值
                if (overwrite) {
                    SdkPrefs.setDexPrefixMd5(key, val);
                } else {
                    // With overwrite off, an empty stored head value counts as first use: the new
                    // digest is saved and checking moves on to the tail. A mismatch returns false
                    // before the tail is read.
                    tmpVal = SdkPrefs.getDexPrefixMd5(key);
                    if (TextUtils.isEmpty(tmpVal)) {
                        // 如果本地没有存储文件头的MD5值，则将文件头MD5值存储于本地
                        SdkPrefs.setDexPrefixMd5(key, val);
                    } else {
                        // 如果本地存储了文件头MD5值，将此值和对文件头数据进行MD5运算后结果进行比较
                        if (!val.equals(tmpVal)) {
                            // MD5值运算结果与本地存储的值不一致，校验失败
                            return false;
                        }
                    }
                }

                // 验证完文件头的MD5值后，继续读取文件末尾5KB数据进行MD5校验
                randomReadFile.seek(seekPos);

                // 读取文件末尾BUFFER_SIZE数据
                if (randomReadFile.read(tailArr) != -1) {
                    // md5参数2
                    String tmpValEx;

                    // 对文件末尾的数据进行BASE64编码后MD5运算
                    tmpValEx = Base64.encode(tailArr);
                    // The tail window starts at seekPos and covers the last 5 KB. For a 12288-byte
                    // file, seekPos is 12288 - 5120 = 7168, so bytes 7168 to 12287 are hashed.
                    tmpVal = SecurityUtil.md5(tmpValEx);

                    // 取出本地存储的MD5值
                    if (overwrite) {
                        SdkPrefs.setDexSuffixMd5(key, tmpVal);
                        return true;
                    } else {
                        // The tail follows the same rule as the head. The head value may already
                        // have been stored on this call even when the tail comparison then fails.
                        tmpValEx = SdkPrefs.getDexSuffixMd5(key);
                        if (TextUtils.isEmpty(tmpValEx)) {
                            // 本地为存储文件末尾数据的MD5值，则将上面生成的tmpVal存储于本地
                            SdkPrefs.setDexSuffixMd5(key, tmpVal);
                            return true;
                        } else {
                            // 如果本地存储了文件末尾数据的MD5值，则将该MD5值和上面已生成的MD5值进行比较
                            if (tmpValEx.equals(tmpVal)) {
                                return true;
                            }
                        }
                    }

                }
            }

        } catch (IOException e) {
            // An I/O error while opening, seeking or reading is only printed, and the method then
            // falls through to false.
            e.printStackTrace();
        } finally {
            if (randomReadFile != null) {
                try {
                    randomReadFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Reached after a failed tail comparison, an I/O error, or a read that hit the end of the
        // stream.
        return false;
    }
}
