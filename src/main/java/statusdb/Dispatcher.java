/*
 * Runs queued work on one executor thread, which the startup task submitted in the static block is
 * expected to record in dispatcherThread. post waits until that thread is known. If the caller is
 * already on that thread, the work runs at once; otherwise it is queued. This way a task that
 * posts more work never waits behind itself.
 */
package statusdb;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import tasks.StaticTasks;

public final class Dispatcher {

    public static final ExecutorService executor;

    /**
     * Declared volatile so the polling loop in post sees a value written by another thread.
     */
    public static volatile Thread dispatcherThread;

    static {
        // A single thread runs submitted tasks one at a time, in the order they were submitted.
        executor = Executors.newSingleThreadExecutor();
        executor.execute(StaticTasks.DISPATCHER_INIT);
    }

    // Waits until the executor thread is known, then runs inline on it or queues the work.
    public static void post(Runnable runnable) {
        while (true) {
            Thread thread = dispatcherThread;
            if (thread != null) {
                if (thread == Thread.currentThread()) {
                    runnable.run();
                    return;
                } else {
                    executor.execute(runnable);
                    return;
                }
            }
            Thread.yield();
        }
    }
}
