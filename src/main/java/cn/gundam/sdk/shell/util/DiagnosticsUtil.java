/*
 * Collects device and runtime details into an ordered map and flattens that map into one string
 * for error logs.
 */
package cn.gundam.sdk.shell.util;

import android.os.Build;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 设备与运行时信息，附在加载失败的错误日志里
 */
public final class DiagnosticsUtil {
    public static Map<String, String> collect() {
        Runtime rt = Runtime.getRuntime();
        Map<String, String> info = new LinkedHashMap<String, String>();
        info.put("device", Build.MANUFACTURER + " " + Build.MODEL);
        info.put("sdk", String.valueOf(Build.VERSION.SDK_INT));
        // SUPPORTED_ABIS lists ABIs in preference order, so the first is the primary one; an empty
        // array yields an empty string.
        info.put("abi", Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "");
        // Memory is free/total/max in bytes, for example "1048576/4194304/268435456".
        info.put("mem", rt.freeMemory() + "/" + rt.totalMemory() + "/" + rt.maxMemory());
        return info;
    }

    public static String format(Map<String, String> info) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : info.entrySet()) {
            // LinkedHashMap keeps insertion order, so the output reads like "device=X
            // Y;sdk=29;abi=arm64-v8a;mem=...;" with a trailing semicolon.
            sb.append(e.getKey()).append('=').append(e.getValue()).append(';');
        }
        return sb.toString();
    }
}
