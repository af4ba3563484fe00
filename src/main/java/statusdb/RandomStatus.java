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

    public RandomStatus(AsyncCallback asyncCallback) {
        this.callback = asyncCallback;
    }

    @Override // statusdb.DbTask
    public final void execute(SQLiteDatabase database) {
        ArrayList arrayList = new ArrayList();
        try {
            // Returns at most one unread row from the listed categories. LENGTH is measured on the
            // stored, encrypted text, so 140 bounds the stored form, not the decrypted
            // description.
            Cursor rawQuery = database.rawQuery("select * from STATUS_DETAILS where READ != 1 AND LENGTH(DESCRIPTION) <= 140 AND (category_id=1192 OR category_id=1169 OR category_id=1168  OR category_id=1198) order by RANDOM() LIMIT 1", null);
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
                    // Rows whose description can't be decrypted are dropped, so the list may be
                    // empty even when a row matched.
                    if (str != null) {
                        arrayList.add(detailQuote);
                    }
                } while (rawQuery.moveToNext());
            }
            rawQuery.close();
            this.callback.onResult(arrayList);
        } catch (Exception e) {
            AppUtils.logException(e);
            // Errors still report the list gathered so far, never null.
            this.callback.onResult(arrayList);
        }
    }
}
