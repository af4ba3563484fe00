/*
 * Picks one random unread status with a short stored description from a fixed set of four
 * categories, and passes it to an AsyncCallback inside a list. The row becomes a DetailQuote with
 * its description decrypted. If decryption fails, the list stays empty. The success path and the
 * error path both deliver the same list object, so callers get zero or one quote and never null.
 */
package statusdb;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import app.media.AppUtils;
import callback.AsyncCallback;
import crypto.CryptoUtil;
import model.DetailQuote;

public final class RandomStatus implements DbTask {

    public final AsyncCallback callback;

    public RandomStatus(AsyncCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void execute(SQLiteDatabase database) {
        ArrayList results = new ArrayList();
        try {
            // LENGTH measures the stored, encrypted DESCRIPTION, not the decrypted text. LIMIT 1
            // means the do-while body runs at most once.
            Cursor cursor = database.rawQuery("select * from STATUS_DETAILS where READ != 1 AND LENGTH(DESCRIPTION) <= 140 AND (category_id=1192 OR category_id=1169 OR category_id=1168  OR category_id=1198) order by RANDOM() LIMIT 1", null);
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
                    if (description != null) {
                        results.add(detailQuote);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
            this.callback.onResult(results);
        } catch (Exception e) {
            AppUtils.logException(e);
            // Unlike RandomStatusesLimit and StatusesByCategory, the error path here still passes
            // a list rather than null.
            this.callback.onResult(results);
        }
    }
}
