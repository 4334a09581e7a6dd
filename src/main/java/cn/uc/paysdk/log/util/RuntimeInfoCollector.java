/*
 * Builds one snapshot string of heap use, thread count and, given a Context, system memory, as
 * "heap=used/max;threads=n;availMem=...;lowMemory=...".
 */
package cn.uc.paysdk.log.util;

import android.app.ActivityManager;
import android.content.Context;

/**
 * 运行时信息快照：内存与线程数
 */
public class RuntimeInfoCollector {

	public String collect(Context context) {
		Runtime rt = Runtime.getRuntime();
		StringBuilder sb = new StringBuilder();
		// Used heap is total minus free, shown over maxMemory.
		sb.append("heap=").append(rt.totalMemory() - rt.freeMemory()).append('/').append(rt.maxMemory());
		sb.append(";threads=").append(Thread.activeCount());
		// A null context skips the ActivityManager part.
		if (context != null) {
			ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
			((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(mem);
			sb.append(";availMem=").append(mem.availMem).append(";lowMemory=").append(mem.lowMemory);
		}
		return sb.toString();
	}
}
