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

    // job is R8's number for this job when it folded the dispatcher's jobs into shared classes
    // (2 = DatabaseQueue.enqueueBackground); each class here does only its one job, so it is not kept.
    public BackgroundRunTask(DatabaseQueue queue, DbTask task, int job) {
        this.queue = queue;
        this.task = task;
    }

    @Override
    public final void run() {
        try {
            task.execute(queue.worker != null ? queue.worker.database : null);
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }
}
