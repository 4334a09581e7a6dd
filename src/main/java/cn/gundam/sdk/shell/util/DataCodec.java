/*
 * Gunzips a byte array in memory and reads the whole decompressed stream into a new array through
 * FileUtil; input that is not gzip ends in an IOException.
 */
package cn.gundam.sdk.shell.util;

import cn.uc.paysdk.common.utils.FileUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public final class DataCodec {
    /**
     * gzip解压
     */
    public static byte[] unpack(byte[] data) throws IOException {
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
            return FileUtil.InputStreamTOByte(in);
        }
    }
}
