/*
 * Holds one SQLiteDatabase reference for its queue.
 */
package statusdb;

import android.database.sqlite.SQLiteDatabase;

/**
 * Holds the open wsq.db for a DatabaseQueue. QueueSetupTask opens it and WorkerTask closes it.
 * The database is null when wsq.db could not be opened, and the tasks then report their error
 * results.
 */
public final class Worker {

    public final SQLiteDatabase database;

    public Worker(SQLiteDatabase database) {
        this.database = database;
    }

    public final void close() {
        // The null and isOpen checks make a second close, or a close with no database, do nothing.
        if (database != null && database.isOpen()) {
            database.close();
        }
    }
}
