/*
 * Keeps one shared thread pool for background tasks, created when the class loads and again by
 * init after shutdown. execute silently drops tasks while no pool is running. shutdown clears the
 * field so a later init builds a fresh pool.
 */
package cn.uc.gamesdk.thread;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 说明：线程池
 */
public class TaskExecutor {
    private static final String TAG = "a";
    // 最大线程数量
    private static final int MAX_POOL_SIZE = 5;
    // 核心线程数量
    private static final int CORE_POOL_SIZE = 2;
    // 线程存活时间
    private static final long KEEP_ALIVE_SECONDS = 60L;

    private static ExecutorService executor;

    static {
        init();
    }

    private static boolean isRunning() {
        return null != executor && !executor.isShutdown();
    }

    public static void init() {
        // 创建一个线程池
        if (!isRunning()) {
            // With an unbounded queue the pool only adds threads past the core count when the
            // queue refuses a task, so extra tasks normally wait in line.
            ThreadPoolExecutor exec = new ThreadPoolExecutor(CORE_POOL_SIZE,
                    MAX_POOL_SIZE,
                    KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>());
            // 设置为true，当线程池中的线程空闲 KEEP_ALIVE_SECONDS时，自动销毁。默认为false
            exec.allowCoreThreadTimeOut(true);
            executor = exec;
        }
    }

    public static void execute(Runnable r) {
        if (isRunning()) {
            try {
                executor.execute(r);
            } catch (Exception e) {
                Log.w(TAG, "execute", e);
            }
        }
    }

    public static void shutdown() {
        if (null != executor) {
            if (!executor.isShutdown()) {
                executor.shutdown();
            }
            // Tasks already queued still run after shutdown. The null makes isRunning false until
            // init is called again.
            executor = null;
        }
    }
}
