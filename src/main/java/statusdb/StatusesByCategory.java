package statusdb;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import app.media.AppUtils;
import callback.AsyncCallback;
import crypto.CryptoUtil;
import model.DetailQuote;

/**
 * Loads up to 500 random quotes of one category and shapes their text by the author-name
 * preference.
 */
public final class StatusesByCategory implements DbTask {

    public final StatusRepository repository;

    public final String categoryId;

    public final String suffix;

    public final AsyncCallback callback;

    public StatusesByCategory(StatusRepository statusRepository, String str, String str2, AsyncCallback asyncCallback) {
        this.repository = statusRepository;
        this.categoryId = str;
        this.suffix = str2;
        this.callback = asyncCallback;
    }

    @Override // statusdb.DbTask
    public final void execute(SQLiteDatabase database) {
        ArrayList arrayList = new ArrayList();
        Cursor rawQuery = null;
        try {
            // categoryId is pasted into the SQL unquoted, so it has to be a numeric literal.
            rawQuery = database.rawQuery("select * from STATUS_DETAILS where CATEGORY_ID = " + this.categoryId + " ORDER BY RANDOM() LIMIT 500", null);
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
                    StatusRepository statusRepository = this.repository;
                    try {
                        // Without the author name, keep only the text before the first blank line.
                        if (!statusRepository.showAuthorName && str != null && str.contains("<br /><br />")) {
                            str = str.split("<br /><br />")[0].trim();
                        }
                    } catch (Exception e) {
                        AppUtils.logException(e);
                    }
                    // The suffix is added only when author names are shown and the text has no
                    // "<br />". For example, "Be kind" with suffix " #x" becomes "Be kind #x". A
                    // text that failed to decrypt stays null and is skipped below.
                    if (!this.suffix.isEmpty() && str != null && !str.contains("<br />") && this.repository.showAuthorName) {
                        str = str + this.suffix;
                    }
                    detailQuote.description = str;
                    if (str != null) {
                        arrayList.add(detailQuote);
                    }
                } while (rawQuery.moveToNext());
            }
            rawQuery.close();
            this.callback.onResult(arrayList);
        } catch (Exception e) {
            if (rawQuery != null) {
                rawQuery.close();
            }
            AppUtils.logException(e);
            // Unlike most loaders here, an error reports null instead of the partial list, so
            // callers must handle null.
            this.callback.onResult(null);
        }
    }
}
