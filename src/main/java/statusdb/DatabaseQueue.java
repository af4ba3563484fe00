/*
 * Hands DbTask objects to the single dispatcher thread, either as queue tasks or as background
 * tasks.
 */
package statusdb;

import android.content.Context;

import backgroundtasks.BackgroundRunTask;
import queuetasks.QueueRunTask;

public final class DatabaseQueue {

    /**
     * StatusRepository.close reads this and posts a WorkerTask built from it.
     */
    public Worker worker;

    public final void enqueue(DbTask dbTask) {
        Dispatcher.post(new QueueRunTask(this, dbTask));
    }

    public final void enqueueBackground(DbTask dbTask) {
        Dispatcher.post(new BackgroundRunTask(this, dbTask));
    }

    /**
     * Settings passed to QueueSetupTask together with the queue.
     */
    public static final class Config {

        public int mode = 1;

        public final Context context;

        public Config(Context context) {
            this.context = context;
        }
    }
}
