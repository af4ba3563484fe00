package statusdb;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import app.media.AppUtils;
import callback.AsyncCallback;
import crypto.CryptoUtil;
import model.HeaderItem;

/**
 * Loads the categories whose CATEGORY_ID is in the given list. The string is pasted into IN (...)
 * as it is, so "3,7" gives IN (3,7).
 */
public final class CategoriesByIds implements DbTask {

    public final String categoryIds;

    public final AsyncCallback callback;

    public CategoriesByIds(String str, AsyncCallback asyncCallback) {
        this.categoryIds = str;
        this.callback = asyncCallback;
    }

    @Override // statusdb.DbTask
    public final void execute(SQLiteDatabase database) {
        ArrayList arrayList = new ArrayList();
        String multipartSlug = this.categoryIds;
        try {
            Cursor rawQuery = database.rawQuery("select * from STATUS_TYPE WHERE CATEGORY_ID IN (" + multipartSlug + ")", null);
            if (rawQuery != null && rawQuery.moveToFirst()) {
                do {
                    int columnIndex = rawQuery.getColumnIndex("CATEGORY_ID");
                    int columnIndex2 = rawQuery.getColumnIndex("CATEGORY_NAME");
                    HeaderItem headerItem = new HeaderItem();
                    headerItem.id = rawQuery.getInt(columnIndex);
                    String string = rawQuery.getString(columnIndex2);
                    String str = null;
                    try {
                        // A name that fails to decrypt stays null, but the item is still added.
                        str = CryptoUtil.decrypt(AppUtils.encodedValue, string);
                    } catch (Exception e) {
                        e.getMessage();
                    }
                    headerItem.name = str;
                    arrayList.add(headerItem);
                } while (rawQuery.moveToNext());
            }
            rawQuery.close();
        } catch (Exception e) {
            AppUtils.logException(e);
        }
        // The callback always fires, with an empty or partial list after an error.
        this.callback.onResult(arrayList);
    }
}
