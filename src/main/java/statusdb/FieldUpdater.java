/*
 * Sets one column of one STATUS_DETAILS row to a given value through a raw SQL statement built
 * from its three strings, and reports nothing back.
 */
package statusdb;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class FieldUpdater implements DbTask {

    public final String column;

    public final String value;

    public final String id;

    public FieldUpdater(String column, String value, String id) {
        this.column = column;
        this.value = value;
        this.id = id;
    }

    @Override
    public final void execute(SQLiteDatabase database) {
        // All three parts are inserted unquoted, so value must already be a SQL literal. For
        // example, column "READ", value "1" and id "42" give "update STATUS_DETAILS  set READ = 1
        // where ID= 42".
        String query = "update STATUS_DETAILS  set " + this.column + " = " + this.value + " where ID= " + this.id;
        Cursor cursor = database.rawQuery(query, null);
        // The statement only runs once the cursor is moved.
        if (cursor != null && cursor.moveToFirst()) {
            cursor.getCount();
        }
        cursor.close();
    }
}
