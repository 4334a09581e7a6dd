/*
 * Checks that TaskExecutor runs submitted tasks on a thread other than the caller's, and that a
 * task submitted after shutdown never runs.
 */
package cn.uc.gamesdk.thread;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskExecutorTest {

    // 提交的任务在线程池里运行；shutdown 之后不再运行
    @Test
    public void runsOnPoolUntilShutdown() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<Thread> worker = new AtomicReference<>();
        TaskExecutor.execute(() -> {
            worker.set(Thread.currentThread());
            done.countDown();
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // The worker thread is recorded inside the task, so this proves the task did not run on
        // the test thread.
        assertNotSame(Thread.currentThread(), worker.get());

        TaskExecutor.shutdown();
        AtomicBoolean ran = new AtomicBoolean();
        TaskExecutor.execute(() -> ran.set(true));
        // The 200 ms wait gives an accepted task time to run. ran staying false shows the
        // submission was dropped.
        Thread.sleep(200);
        assertFalse(ran.get());
    }
}
