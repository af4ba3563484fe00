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

    public FavouriteStatuses(AsyncCallback asyncCallback) {
        this.callback = asyncCallback;
    }

    @Override // statusdb.DbTask
    public final void execute(SQLiteDatabase database) {
        ArrayList arrayList = new ArrayList();
        try {
            // Reads every favourite row, with no limit and no ordering.
            Cursor rawQuery = database.rawQuery("select * from STATUS_DETAILS where FAVOURITE = 1", null);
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
                    // Rows whose description can't be decrypted are left out of the result.
                    if (str != null) {
                        arrayList.add(detailQuote);
                    }
                } while (rawQuery.moveToNext());
            }
            rawQuery.close();
        } catch (Exception e) {
            AppUtils.logException(e);
        }
        // The callback runs exactly once, after both success and error, with a list that is never
        // null and may be empty or partial.
        this.callback.onResult(arrayList);
    }
}
