/*
 * Loads every STATUS_DETAILS row flagged FAVOURITE = 1 as a DetailQuote with decrypted text and
 * passes the list to an AsyncCallback. Rows whose description cannot be decrypted are left out.
 * The callback runs after the try block, so it always receives a list: full on success, and
 * partial or empty after a logged exception.
 */
package statusdb;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import app.media.AppUtils;
import callback.AsyncCallback;
import crypto.CryptoUtil;
import model.DetailQuote;

public final class FavouriteStatuses implements DbTask {

    public final AsyncCallback callback;

    public FavouriteStatuses(AsyncCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void execute(SQLiteDatabase database) {
        ArrayList results = new ArrayList();
        try {
            Cursor cursor = database.rawQuery("select * from STATUS_DETAILS where FAVOURITE = 1", null);
            // moveToFirst returns false on an empty result, so having no favourites gives an empty
            // list.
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
                    // READ and FAVOURITE are kept as strings, matching the "0" text that
                    // InsertStatuses writes.
                    detailQuote.read = cursor.getString(readIndex);
                    detailQuote.favourite = cursor.getString(favouriteIndex);
                    String stored = cursor.getString(descriptionIndex);
                    String description = null;
                    try {
                        description = CryptoUtil.decrypt(AppUtils.encodedValue, stored);
                    } catch (Exception ignored) {
                    }
                    detailQuote.description = description;
                    // A quote whose text failed to decrypt is dropped rather than shown with null
                    // text.
                    if (description != null) {
                        results.add(detailQuote);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            AppUtils.logException(e);
        }
        this.callback.onResult(results);
    }
}
