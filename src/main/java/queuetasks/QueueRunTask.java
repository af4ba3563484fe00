/*
 * Bridges the dispatcher thread to the main thread: run() only posts, and the task executes later
 * on the main looper.
 */
package queuetasks;

import android.os.Handler;
import android.os.Looper;

import app.media.AppUtils;
import statusdb.DatabaseQueue;
import statusdb.DbTask;

/**
 * Hands a task the queue's database once the setup posted before it has run, and runs it on the
 * main thread, so its callback may touch views. The task reports through its own callback.
 */
public final class QueueRunTask implements Runnable {

    public final DatabaseQueue queue;

    public final DbTask task;

    public QueueRunTask(DatabaseQueue queue, DbTask task) {
        this.queue = queue;
        this.task = task;
    }

    @Override
    public final void run() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The worker is read when the task executes, not when it is posted; a null
                    // database is passed on so the task can report its error.
                    task.execute(queue.worker != null ? queue.worker.database : null);
                } catch (Exception e) {
                    AppUtils.logException(e);
                }
            }
        });
    }
}
