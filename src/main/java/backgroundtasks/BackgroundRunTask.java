/*
 * Runs one DbTask against the queue's open database on whatever thread runs this Runnable. It does
 * not switch to the main thread as QueueRunTask does.
 */
package backgroundtasks;

import app.media.AppUtils;
import statusdb.DatabaseQueue;
import statusdb.DbTask;

/**
 * Runs a write that nobody waits for (FieldUpdater) on the dispatcher thread, so it stays in order
 * with the reads and ahead of the close. A failure is only logged.
 */
public final class BackgroundRunTask implements Runnable {

    public final DatabaseQueue queue;

    public final DbTask task;

    public BackgroundRunTask(DatabaseQueue queue, DbTask task) {
        this.queue = queue;
        this.task = task;
    }

    @Override
    public final void run() {
        try {
            // If setup has not produced a worker yet, the task receives null and must handle it.
            task.execute(queue.worker != null ? queue.worker.database : null);
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }
}
