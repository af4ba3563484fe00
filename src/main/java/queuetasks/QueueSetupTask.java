/*
 * Opens the app's wsq.db read-write from its databases directory and stores a new Worker on the
 * queue, replacing any earlier one.
 */
package queuetasks;

import android.database.sqlite.SQLiteDatabase;

import app.media.AppUtils;
import statusdb.DatabaseQueue;
import statusdb.Worker;

/**
 * Opens the downloaded wsq.db on the dispatcher thread and hands it to the queue. The file is
 * never created here: when it is missing the worker holds no database.
 */
public final class QueueSetupTask implements Runnable {

    public final DatabaseQueue.Config config;

    public final DatabaseQueue queue;

    public QueueSetupTask(DatabaseQueue.Config config, DatabaseQueue queue) {
        this.config = config;
        this.queue = queue;
    }

    @Override
    public final void run() {
        SQLiteDatabase database = null;
        try {
            String databasePath = config.context.getApplicationInfo().dataDir + "/databases/wsq.db";
            // Without CREATE_IF_NECESSARY, a missing file throws and leaves database null.
            database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READWRITE);
        } catch (Exception e) {
            AppUtils.logException(e);
        }
        // Set even after a failure, so later tasks find a worker with a null database rather than
        // no worker.
        queue.worker = new Worker(database);
    }
}
