package statusdb;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import app.media.AppUtils;
import callback.AsyncCallback;
import crypto.CryptoUtil;
import model.Category;

public final class CategoriesByType implements DbTask {

    public final String typeId;

    public final AsyncCallback callback;

    public CategoriesByType(String str, AsyncCallback asyncCallback) {
        this.typeId = str;
        this.callback = asyncCallback;
    }

    @Override // statusdb.DbTask
    public final void execute(SQLiteDatabase database) {
        ArrayList arrayList = new ArrayList();
        try {
            // Rows are sorted by the stored CATEGORY_NAME, which is the encrypted form, so the
            // order need not follow the decrypted names.
            Cursor rawQuery = database.rawQuery("select * from STATUS_TYPE where TYPE_ID = " + this.typeId + " order by CATEGORY_NAME", null);
            if (rawQuery != null && rawQuery.moveToFirst() && rawQuery.getCount() > 0) {
                do {
                    int columnIndex = rawQuery.getColumnIndex("CATEGORY_ID");
                    int columnIndex2 = rawQuery.getColumnIndex("TYPE_ID");
                    int columnIndex3 = rawQuery.getColumnIndex("CATEGORY_NAME");
                    rawQuery.getInt(columnIndex);
                    Category category = new Category();
                    category.id = rawQuery.getInt(columnIndex);
                    rawQuery.getInt(columnIndex2);
                    String string = rawQuery.getString(columnIndex3);
                    String str = null;
                    try {
                        str = CryptoUtil.decrypt(AppUtils.encodedValue, string);
                    } catch (Exception e) {
                        e.getMessage();
                    }
                    // A failed decryption leaves the name null, but the category is still listed.
                    category.name = str;
                    arrayList.add(category);
                } while (rawQuery.moveToNext());
            }
            rawQuery.close();
            this.callback.onResult(arrayList);
        } catch (Exception e) {
            AppUtils.logException(e);
            // An error reports null rather than an empty list, so callers must check for it.
            this.callback.onResult(null);
        }
    }
}
