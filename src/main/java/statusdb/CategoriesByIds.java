/*
 * Looks up STATUS_TYPE rows whose CATEGORY_ID is in a caller-supplied list and returns them as
 * HeaderItem objects through an AsyncCallback. A DatabaseQueue calls execute with the open
 * database. Each stored name is decrypted before it is set. The callback fires once, after the try
 * block, so it runs on both the success and the error path.
 */
package statusdb;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import app.media.AppUtils;
import callback.AsyncCallback;
import crypto.CryptoUtil;
import model.HeaderItem;

public final class CategoriesByIds implements DbTask {

    /**
     * This string is concatenated as-is into the IN clause, so it must already be a valid SQL
     * value list such as "3,7,12".
     */
    public final String categoryIds;

    public final AsyncCallback callback;

    public CategoriesByIds(String categoryIds, AsyncCallback callback) {
        this.categoryIds = categoryIds;
        this.callback = callback;
    }

    @Override
    public final void execute(SQLiteDatabase database) {
        ArrayList results = new ArrayList();
        try {
            Cursor cursor = database.rawQuery("select * from STATUS_TYPE WHERE CATEGORY_ID IN (" + this.categoryIds + ")", null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    int idIndex = cursor.getColumnIndex("CATEGORY_ID");
                    int nameIndex = cursor.getColumnIndex("CATEGORY_NAME");
                    HeaderItem headerItem = new HeaderItem();
                    headerItem.id = cursor.getInt(idIndex);
                    String stored = cursor.getString(nameIndex);
                    // A name that fails to decrypt stays null and the row is still kept, unlike
                    // the quote loaders, which drop such rows.
                    String name = null;
                    try {
                        name = CryptoUtil.decrypt(AppUtils.encodedValue, stored);
                    } catch (Exception ignored) {
                    }
                    headerItem.name = name;
                    results.add(headerItem);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            AppUtils.logException(e);
        }
        // On error this still delivers a list: either the rows read before the failure or an empty
        // one.
        this.callback.onResult(results);
    }
}
