/*
 * Single-method contract for a unit of database work that runs with an open SQLiteDatabase.
 */
package statusdb;

import android.database.sqlite.SQLiteDatabase;

public interface DbTask {
    void execute(SQLiteDatabase database);
}
