/*
 * Fetches up to limit random statuses from the same four categories with the same length filter as
 * RandomStatus, but does not skip read ones, and passes them to an AsyncCallback. Every row is
 * kept, even when its description fails to decrypt and is left null, so callers must allow null
 * text. On success the list may be empty. After any other exception, the callback gets null.
 */
package statusdb;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import app.media.AppUtils;
import callback.AsyncCallback;
import crypto.CryptoUtil;
import model.DetailQuote;

public final class RandomStatusesLimit implements DbTask {

    /**
     * This number is appended after LIMIT; 5 yields at most five rows and 0 yields an empty list.
     * In SQLite a negative LIMIT means no upper bound.
     */
    public final int limit;

    public final AsyncCallback callback;

    public RandomStatusesLimit(int limit, AsyncCallback callback) {
        this.limit = limit;
        this.callback = callback;
    }

    @Override
    public final void execute(SQLiteDatabase database) {
        ArrayList results = new ArrayList();
        try {
            // The 140 bound applies to the stored, encrypted text, not to the decrypted
            // description.
            Cursor cursor = database.rawQuery("select * from STATUS_DETAILS where  LENGTH(DESCRIPTION) <= 140 AND (category_id=1192 OR category_id=1169 OR category_id=1168  OR category_id=1198) order by RANDOM() LIMIT " + this.limit, null);
            if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
                do {
                    int idIndex = cursor.getColumnIndex("ID");
                    int categoryIdIndex = cursor.getColumnIndex("CATEGORY_ID");
                    int descriptionIndex = cursor.getColumnIndex("DESCRIPTION");
                    int readIndex = cursor.getColumnIndex("READ");
                    int favouriteIndex = cursor.getColumnIndex("FAVOURITE");
                    DetailQuote detailQuote = new DetailQuote();
                    detailQuote.id = cursor.getInt(idIndex);
                    detailQuote.categoryId = cursor.getInt(categoryIdIndex);
                    detailQuote.read = cursor.getString(readIndex);
                    detailQuote.favourite = cursor.getString(favouriteIndex);
                    String stored = cursor.getString(descriptionIndex);
                    String description = null;
                    try {
                        description = CryptoUtil.decrypt(AppUtils.encodedValue, stored);
                    } catch (Exception ignored) {
                    }
                    detailQuote.description = description;
                    // Rows are added even when description is null, unlike the other quote
                    // loaders.
                    results.add(detailQuote);
                } while (cursor.moveToNext());
            }
            cursor.close();
            this.callback.onResult(results);
        } catch (Exception e) {
            AppUtils.logException(e);
            this.callback.onResult(null);
        }
    }
}
