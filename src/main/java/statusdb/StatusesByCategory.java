/*
 * Loads up to 500 random quotes of one category as DetailQuote objects, shaping each decrypted
 * text by the repository's showAuthorName flag and an optional suffix. When author names are
 * hidden, the text is cut at the first double line break. When they are shown, the suffix is
 * appended to single-paragraph text. Quotes that fail to decrypt are dropped. The callback gets
 * the list on success and null after any logged exception.
 */
package statusdb;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import app.media.AppUtils;
import callback.AsyncCallback;
import crypto.CryptoUtil;
import model.DetailQuote;

public final class StatusesByCategory implements DbTask {

    /**
     * Only its showAuthorName flag is used, and it is read again for each row.
     */
    public final StatusRepository repository;

    public final String categoryId;

    /**
     * This must not be null, because isEmpty is called on it for every row. An empty string turns
     * the suffix step off.
     */
    public final String suffix;

    public final AsyncCallback callback;

    public StatusesByCategory(StatusRepository repository, String categoryId, String suffix, AsyncCallback callback) {
        this.repository = repository;
        this.categoryId = categoryId;
        this.suffix = suffix;
        this.callback = callback;
    }

    @Override
    public final void execute(SQLiteDatabase database) {
        ArrayList results = new ArrayList();
        Cursor cursor = null;
        try {
            // categoryId is inserted unquoted, so it should be a numeric string. RANDOM with LIMIT
            // 500 gives a different sample of at most 500 rows on each call.
            cursor = database.rawQuery("select * from STATUS_DETAILS where CATEGORY_ID = " + this.categoryId + " ORDER BY RANDOM() LIMIT 500", null);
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
                    detailQuote.read = cursor.getString(readIndex);
                    detailQuote.favourite = cursor.getString(favouriteIndex);
                    String stored = cursor.getString(descriptionIndex);
                    String description = null;
                    try {
                        description = CryptoUtil.decrypt(AppUtils.encodedValue, stored);
                    } catch (Exception ignored) {
                    }
                    try {
                        // Without the author name, keep only the text before the first blank line.
                        if (!this.repository.showAuthorName && description != null && description.contains("<br /><br />")) {
                            // For example, "Be kind<br /><br />Anon" becomes "Be kind". A text
                            // that starts with the separator becomes an empty string, because
                            // split keeps the leading empty part.
                            description = description.split("<br /><br />")[0].trim();
                        }
                    } catch (Exception e) {
                        AppUtils.logException(e);
                    }
                    // The suffix is added only when author names are shown and the text has no
                    // "<br />". For example, "Be kind" with suffix " #x" becomes "Be kind #x". A
                    // text that failed to decrypt stays null and is skipped below.
                    if (!this.suffix.isEmpty() && description != null && !description.contains("<br />") && this.repository.showAuthorName) {
                        description = description + this.suffix;
                    }
                    detailQuote.description = description;
                    if (description != null) {
                        results.add(detailQuote);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
            this.callback.onResult(results);
        } catch (Exception e) {
            // The cursor is closed here as well, so an exception while reading rows does not leave
            // it open.
            if (cursor != null) {
                cursor.close();
            }
            AppUtils.logException(e);
            // null tells the caller the load failed, and any rows already read are discarded.
            this.callback.onResult(null);
        }
    }
}
