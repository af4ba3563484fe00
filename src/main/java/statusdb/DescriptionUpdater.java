/*
 * Re-encrypts the DESCRIPTION of each given DetailQuote and writes it into the STATUS_DETAILS row
 * with the matching ID, then reports how many rows changed. Null entries are skipped, and so are
 * quotes whose text fails to encrypt. The reported count can therefore be lower than the list
 * size.
 */
package statusdb;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import app.media.AppUtils;
import callback.AsyncCallback;
import crypto.CryptoUtil;
import model.DetailQuote;

public final class DescriptionUpdater implements DbTask {

    public final ArrayList quotes;

    public final AsyncCallback callback;

    public DescriptionUpdater(ArrayList quotes, AsyncCallback callback) {
        this.quotes = quotes;
        this.callback = callback;
    }

    @Override
    public final void execute(SQLiteDatabase database) {
        ArrayList<DetailQuote> quotes = this.quotes;
        int size = quotes.size();
        int updated = 0;
        for (int i = 0; i < size; i++) {
            DetailQuote detailQuote = quotes.get(i);
            if (detailQuote != null) {
                String encrypted = null;
                try {
                    encrypted = CryptoUtil.encrypt(AppUtils.encodedValue, detailQuote.description);
                } catch (Exception e) {
                    AppUtils.logException(e);
                }
                if (encrypted != null) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("DESCRIPTION", encrypted);
                    // update returns the number of affected rows, so an id with no matching row
                    // adds nothing. For example, three quotes where one id does not exist give a
                    // count of 2.
                    if (database.update("STATUS_DETAILS", contentValues, "ID=" + detailQuote.id, null) > 0) {
                        updated++;
                    }
                }
            }
        }
        // The count is delivered boxed as a Long.
        this.callback.onResult(Long.valueOf(updated));
    }
}
