package statusdb;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class FieldUpdater implements DbTask {

    public final String column;

    public final String value;

    public final String id;

    public FieldUpdater(String str, String str2, String str3) {
        this.column = str;
        this.value = str2;
        this.id = str3;
    }

    @Override // statusdb.DbTask
    public final void execute(SQLiteDatabase database) {
        String multipartSlug = this.column;
        // All three values are pasted in unquoted. "READ", "1", "42" gives "update STATUS_DETAILS
        // set READ = 1 where ID= 42", so text values must carry their own quotes.
        String query = new StringBuilder("update STATUS_DETAILS  set ").append(multipartSlug).append(" = ").append(this.value).append(" where ID= ").append(this.id).toString();
        Cursor rawQuery = database.rawQuery(query, null);
        // The statement only runs once the cursor is moved.
        if (rawQuery != null && rawQuery.moveToFirst()) {
            rawQuery.getCount();
        }
        rawQuery.close();
    }
}
