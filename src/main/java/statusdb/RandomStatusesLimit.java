package statusdb;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import app.media.AppUtils;
import callback.AsyncCallback;
import crypto.CryptoUtil;
import model.DetailQuote;

public final class RandomStatusesLimit implements DbTask {

    public final int limit;

    public final AsyncCallback callback;

    public RandomStatusesLimit(int limit, AsyncCallback asyncCallback) {
        this.limit = limit;
        this.callback = asyncCallback;
    }

    @Override // statusdb.DbTask
    public final void execute(SQLiteDatabase database) {
        ArrayList arrayList = new ArrayList();
        try {
            // Unlike RandomStatus, this includes read rows and takes limit of them. A limit of 10
            // yields "LIMIT 10", and in SQLite a negative limit means no upper bound. The 140
            // bound applies to the stored, encrypted text.
            Cursor rawQuery = database.rawQuery("select * from STATUS_DETAILS where  LENGTH(DESCRIPTION) <= 140 AND (category_id=1192 OR category_id=1169 OR category_id=1168  OR category_id=1198) order by RANDOM() LIMIT " + this.limit, null);
            if (rawQuery != null && rawQuery.moveToFirst() && rawQuery.getCount() > 0) {
                do {
                    int columnIndex = rawQuery.getColumnIndex("ID");
                    int columnIndex2 = rawQuery.getColumnIndex("CATEGORY_ID");
                    int columnIndex3 = rawQuery.getColumnIndex("DESCRIPTION");
                    int columnIndex4 = rawQuery.getColumnIndex("READ");
                    int columnIndex5 = rawQuery.getColumnIndex("READ");
                    int columnIndex6 = rawQuery.getColumnIndex("FAVOURITE");
                    DetailQuote detailQuote = new DetailQuote();
                    detailQuote.id = rawQuery.getInt(columnIndex);
                    detailQuote.categoryId = rawQuery.getInt(columnIndex2);
                    rawQuery.getString(columnIndex4);
                    detailQuote.read = rawQuery.getString(columnIndex5);
                    detailQuote.favourite = rawQuery.getString(columnIndex6);
                    String string = rawQuery.getString(columnIndex3);
                    String str = null;
                    try {
                        str = CryptoUtil.decrypt(AppUtils.encodedValue, string);
                    } catch (Exception e) {
                        e.getMessage();
                    }
                    detailQuote.description = str;
                    // Rows are kept even when decryption fails, so descriptions in the result may
                    // be null.
                    arrayList.add(detailQuote);
                } while (rawQuery.moveToNext());
            }
            rawQuery.close();
            this.callback.onResult(arrayList);
        } catch (Exception e) {
            AppUtils.logException(e);
            // Errors report null, not the partial list.
            this.callback.onResult(null);
        }
    }
}
