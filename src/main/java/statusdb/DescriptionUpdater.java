package statusdb;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import app.media.AppUtils;
import callback.AsyncCallback;
import crypto.CryptoUtil;
import model.DetailQuote;

/**
 * Re-encrypts each quote's description and writes it to the row with that ID. Null entries and
 * failed encryptions are skipped.
 */
public final class DescriptionUpdater implements DbTask {

    public final ArrayList quotes;

    public final AsyncCallback callback;

    public DescriptionUpdater(ArrayList arrayList, AsyncCallback asyncCallback) {
        this.quotes = arrayList;
        this.callback = asyncCallback;
    }

    @Override // statusdb.DbTask
    public final void execute(SQLiteDatabase database) {
        ArrayList<DetailQuote> arrayList = this.quotes;
        int size = arrayList.size();
        int updated = 0;
        for (int i = 0; i < size; i++) {
            DetailQuote detailQuote = arrayList.get(i);
            if (detailQuote != null) {
                String str = detailQuote.description;
                String str2 = null;
                try {
                    str2 = CryptoUtil.encrypt(AppUtils.encodedValue, str);
                } catch (Exception e) {
                    AppUtils.logException(e);
                }
                if (str2 != null) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("DESCRIPTION", str2);
                    if (database.update("STATUS_DETAILS", contentValues, new StringBuilder("ID=").append(detailQuote.id).toString(), null) > 0) {
                        updated++;
                    }
                }
            }
        }
        // Reports the number of rows changed, as a Long. For example, three quotes with one null
        // and one failing encryption give at most 1.
        this.callback.onResult(Long.valueOf(updated));
    }
}
