/*
 * Wraps a Worker so that closing it runs as an ordinary queued task; any exception from close is
 * logged and swallowed, so the thread running the task keeps going.
 */
package tasks;

import app.media.AppUtils;
import statusdb.Worker;

/**
 * Closes the queue's database on the dispatcher thread, after the tasks posted before it.
 */
public final class WorkerTask implements Runnable {

    public final Worker worker;

    public WorkerTask(Worker worker) {
        this.worker = worker;
    }

    @Override
    public final void run() {
        try {
            // A null worker makes the task do nothing instead of failing.
            if (worker != null) {
                worker.close();
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }
}
