/*
 * Lists the categories of one status type, sorted by their stored CATEGORY_NAME, as Category
 * objects for an AsyncCallback. Names are decrypted row by row. A failed decryption leaves that
 * name null but keeps the row. On success the callback gets the list, which may be empty. If any
 * other exception occurs, it is logged and the callback gets null instead.
 */
package statusdb;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import app.media.AppUtils;
import callback.AsyncCallback;
import crypto.CryptoUtil;
import model.Category;

public final class CategoriesByType implements DbTask {

    /**
     * This value is placed unquoted into the WHERE clause, so it should be a numeric id such as
     * "2".
     */
    public final String typeId;

    public final AsyncCallback callback;

    public CategoriesByType(String typeId, AsyncCallback callback) {
        this.typeId = typeId;
        this.callback = callback;
    }

    @Override
    public final void execute(SQLiteDatabase database) {
        ArrayList results = new ArrayList();
        try {
            // The sort uses the stored, encrypted names, so the decrypted names need not come out
            // in alphabetical order.
            Cursor cursor = database.rawQuery("select * from STATUS_TYPE where TYPE_ID = " + this.typeId + " order by CATEGORY_NAME", null);
            if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
                do {
                    int idIndex = cursor.getColumnIndex("CATEGORY_ID");
                    int nameIndex = cursor.getColumnIndex("CATEGORY_NAME");
                    Category category = new Category();
                    category.id = cursor.getInt(idIndex);
                    String stored = cursor.getString(nameIndex);
                    String name = null;
                    try {
                        name = CryptoUtil.decrypt(AppUtils.encodedValue, stored);
                    } catch (Exception ignored) {
                    }
                    category.name = name;
                    results.add(category);
                } while (cursor.moveToNext());
            }
            cursor.close();
            this.callback.onResult(results);
        } catch (Exception e) {
            AppUtils.logException(e);
            // Callers must handle null, which means failure, separately from an empty list, which
            // means no categories.
            this.callback.onResult(null);
        }
    }
}
