/*
 * Writes a batch of DetailQuote objects into STATUS_DETAILS with encrypted text and reset flags,
 * replacing any row that conflicts, and reports how many rows were stored. Each quote is encrypted
 * first; if encryption fails, the quote is logged and skipped. Any other exception ends the batch
 * and reports 0, even though earlier rows may already have been written.
 */
package statusdb;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import app.media.AppUtils;
import callback.AsyncCallback;
import crypto.CryptoUtil;
import model.DetailQuote;

public final class InsertStatuses implements DbTask {

    public final ArrayList quotes;

    public final AsyncCallback callback;

    public InsertStatuses(ArrayList quotes, AsyncCallback callback) {
        this.quotes = quotes;
        this.callback = callback;
    }

    @Override
    public final void execute(SQLiteDatabase database) {
        try {
            int size = this.quotes.size();
            long inserted = 0;
            for (int i = 0; i < size; i++) {
                DetailQuote detailQuote = (DetailQuote) this.quotes.get(i);
                String encrypted = null;
                try {
                    encrypted = CryptoUtil.encrypt(AppUtils.encodedValue, detailQuote.description);
                } catch (Exception e) {
                    AppUtils.logException(e);
                }
                if (encrypted != null) {
                    ContentValues contentValues = new ContentValues();
                    int quoteId = detailQuote.id;
                    // An id of 0 is written as NULL instead of 0. Any other id is written as
                    // given, so a quote with id 57 replaces an existing row that conflicts on ID
                    // 57.
                    if (quoteId != 0) {
                        contentValues.put("ID", Integer.valueOf(quoteId));
                    } else {
                        contentValues.putNull("ID");
                    }
                    contentValues.put("DESCRIPTION", encrypted);
                    contentValues.put("CATEGORY_ID", Integer.valueOf(detailQuote.categoryId));
                    // New rows start unread and not favourite. A replaced row also loses its
                    // previous READ and FAVOURITE values, because REPLACE writes a fresh row.
                    contentValues.put("FAVOURITE", "0");
                    contentValues.put("READ", "0");
                    contentValues.put("LANG", "");
                    // The call returns the row id, or -1 on failure, so only successful writes are
                    // counted.
                    if (database.insertWithOnConflict("STATUS_DETAILS", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE) > 0) {
                        inserted++;
                    }
                }
            }
            this.callback.onResult(Long.valueOf(inserted));
        } catch (Exception e) {
            AppUtils.logException(e);
            this.callback.onResult(0L);
        }
    }
}
