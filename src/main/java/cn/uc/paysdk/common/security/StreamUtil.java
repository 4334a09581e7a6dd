/*
 * Thin aliases for FileUtil's close and stream-to-bytes helpers.
 */
package cn.uc.paysdk.common.security;

import cn.uc.paysdk.common.utils.FileUtil;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtil {

	public static void close(Closeable c) {
		FileUtil.closeCloseable(c);
	}

	public static byte[] toByteArray(InputStream in) throws IOException {
		return FileUtil.InputStreamTOByte(in);
	}
}
