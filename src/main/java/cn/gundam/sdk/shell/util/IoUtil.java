/*
 * Delegates closing to FileUtil.closeCloseable, the same helper that StreamUtil.close uses.
 */
package cn.gundam.sdk.shell.util;

import cn.uc.paysdk.common.utils.FileUtil;

import java.io.Closeable;

public final class IoUtil {
    public static void closeQuietly(Closeable closeable) {
        FileUtil.closeCloseable(closeable);
    }
}
