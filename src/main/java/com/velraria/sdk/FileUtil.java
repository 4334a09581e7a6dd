/*
 * Writes strings to text files and reads text files back. writeFile wraps one string in a
 * one-element list and hands it to writeLines, which recreates the parent directory and overwrites
 * the file in UTF-8, logging failures and returning false instead of throwing. readFile rejects a
 * missing or unreadable file by throwing a checked IOException without declaring it, through
 * sneakyThrow, and otherwise returns the text with lines joined by "\n".
 */
package com.velraria.sdk;

import com.n7277p.sdk.open.N7277Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * 文件操作工具类，提供文件写入，读取的方法。
 */


public class FileUtil {
    /**
     * Log tag used for every error this class reports.
     */
    public static String TAG = "FileUtilFilter";

    /**
     * @see  写出一个文件到指定路径
     * @param lines 要写出的一行一行的信息的集合
     * @param path 写出的文件路径
     * @param charset 编码
     * @return 写出是否成功 布尔值
     */
    private static boolean writeLines(Collection<String> lines, String path, String charset) {
        File f = null;
        FileOutputStream fos = null;
        OutputStreamWriter osw = null;
        BufferedWriter bw = null;
        boolean flag = false;

        try {
            f = new File(path);
            // The parent directory is everything before the last "/"; a path with no "/" makes
            // lastIndexOf return -1, substring throws, and the catch below turns that into a false
            // result.
            File dir = new File(path.substring(0, path.lastIndexOf("/")));
            if(!dir.exists()) dir.mkdirs();
            // append=false truncates any existing file, so each call replaces the whole content.
            fos = new FileOutputStream(f, false);

            osw = new OutputStreamWriter(fos, charset);
            bw = new BufferedWriter(osw);
            Iterator iterator = lines.iterator();

            while(iterator.hasNext()) {
                String line = (String)iterator.next();
                // Every line, the last one included, gets the platform line separator, so
                // writeFile("abc", p) produces "abc" followed by one separator.
                String lineSeparator = System.getProperty("line.separator");
                osw.write(line + lineSeparator);
            }

            // Reached only when every line was written without an exception.
            flag = true;
        } catch (Exception e) {
            N7277Log.eLog(TAG,"写出文件失败:"+e.getMessage());
        } finally {
            try {
                if(bw != null) {
                    bw.close();
                }

                if(osw != null) {
                    osw.close();
                }

                if(fos != null) {
                    fos.close();
                }
            } catch (Exception closeError) {
                N7277Log.eLog(TAG,closeError.getMessage());
            }

        }

        return flag;
    }

    /**
     * 写出文件，调用了writeLines方法
     * @param content 要写入文件的字符创
     * @param path 要写出的文件的全路径
     * @return 是否写出成功 布尔值
     */
    public static boolean writeFile(String content, String path) {
        LinkedList<String> lines = new LinkedList<>();
        lines.add(content);
        return writeLines(lines, path, "utf-8");
    }

    /**
     *  读取一个文本文件，文件不可读时直接抛出IOException
     * @param path 文件路径 全路径 包括文件名称
     * @return 返回文件的文本内容
     */
    public static String readFile(String path) {
        FileInputStream is = null;
        String fString = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        StringBuffer contents = new StringBuffer();
        File f = new File(path);
        // sneakyThrow lets the checked IOException leave a method with no throws clause, so
        // callers meet it only through a catch of Exception.
        if (!(f.isFile() && f.canRead()&&f.exists()))
            throw sneakyThrow(new IOException("不是文件||文件不能读||文件不存在"));
        try {
            is = new FileInputStream(f);
            // No charset is given, so bytes are decoded with the platform default charset.
            isr = new InputStreamReader(is);
            br = new BufferedReader(isr);
            while( (fString = br.readLine()) != null)
            {
                // Separators go only between lines, so a trailing newline is dropped: a file
                // "a\nb\n" comes back as "a\nb".
                if (contents.length() > 0) contents.append("\n");
                contents.append(fString);
            }

        } catch (Exception e) {
            // Partial text is discarded on a read error, so the caller gets "" rather than a
            // truncated file.
            contents.setLength(0);
            N7277Log.eLog(TAG,"FileUtil-read-文件读取失败:"+e.getMessage());
        }finally{
            try {
                assert br != null;
                br.close();
                isr.close();
                is.close();
            } catch (Exception e2) {}
        }
        return contents.toString();
    }

    // 不声明受检异常而直接抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The type parameter is erased, so this cast is never checked at run time and the original
        // checked exception is thrown as is; the RuntimeException return type only lets callers
        // write "throw sneakyThrow(...)", and no value is ever returned.
        throw (T) thrown;
    }

}
