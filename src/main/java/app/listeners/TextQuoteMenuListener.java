/*
 * Handles the popup menu on one text quote, bound to the list position given at construction. Both
 * copy and share read the item at that position in the static MainActivity.quoteItems, cast it to
 * DetailQuote and turn its HTML description into plain text. Copy puts that text on the clipboard
 * and shows a toast; share opens a system chooser for an ACTION_SEND text intent. Every item first
 * vibrates and counts a click for AdsManager, and the method always returns false.
 */
package app.listeners;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.MenuItem;
import android.widget.PopupMenu;
import android.widget.Toast;

import app.media.AdsManager;
import app.media.AppUtils;
import com.galnonia.statusquotes.R;
import com.galnonia.statusquotes.activities.MainActivity;
import com.galnonia.statusquotes.activities.TextQuotesListActivity;

import model.DetailQuote;

public final class TextQuoteMenuListener implements PopupMenu.OnMenuItemClickListener {
        public final TextQuotesListActivity textQuotesActivity;
        /**
         * The position is fixed when the menu is built, so it indexes whatever quoteItems holds at
         * tap time.
         */
        public final int position;

        public TextQuoteMenuListener(TextQuotesListActivity activity, int position) {
            this.textQuotesActivity = activity;
            this.position = position;
        }

        @Override
        public final boolean onMenuItemClick(MenuItem menuItem) {
            AppUtils.vibrateLight(textQuotesActivity);
            AdsManager.incrementClickCount();
            int id = menuItem.getItemId();

            if (id == R.id.copy_as_text) {
                AppUtils.vibrateLight(textQuotesActivity);
                try {
                    // An out-of-range position makes get throw IndexOutOfBoundsException. The
                    // catch below shows the same error toast as the null case.
                    if (MainActivity.quoteItems == null || MainActivity.quoteItems.get(position) == null) {
                        AppUtils.showCustomToast(textQuotesActivity, textQuotesActivity.getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
                    } else {
                        // Any item type other than DetailQuote throws ClassCastException into the
                        // catch. Html.fromHtml drops the markup, so "<b>Hi</b>" is copied as "Hi".
                        String description = Html.fromHtml(((DetailQuote) MainActivity.quoteItems.get(position)).description).toString();
                        ClipboardManager clipboard = (ClipboardManager) textQuotesActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                        // The clip label is empty; only the text is used.
                        ClipData clip = ClipData.newPlainText("", description);
                        clipboard.setPrimaryClip(clip);
                        AppUtils.showCustomToast(textQuotesActivity, textQuotesActivity.getString(R.string.copy_clipbaord_toast), Toast.LENGTH_SHORT);
                    }
                } catch (Exception e) {
                    AppUtils.showCustomToast(textQuotesActivity, textQuotesActivity.getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
                    AppUtils.logException(e);
                    // Only the copy branch also dismisses the progress dialog on failure.
                    AppUtils.dismissSafely(textQuotesActivity.progressDialog);
                }
                // The event is logged after the try with className as the screen name, so failed
                // copies are counted too.
                AppUtils.logAnalyticsEvent(textQuotesActivity.analytics, textQuotesActivity.className, "LIST_TEXT_QUOTES", "COPY_TEXT");
            } else if (id == R.id.share_as_text) {
                AppUtils.vibrateLight(textQuotesActivity);
                try {
                    if (MainActivity.quoteItems == null || MainActivity.quoteItems.get(position) == null) {
                        AppUtils.showCustomToast(textQuotesActivity, textQuotesActivity.getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
                    } else {
                        // The waiting toast appears before the chooser opens.
                        AppUtils.showCustomToast(textQuotesActivity, textQuotesActivity.getString(R.string.share_waiting_msg), Toast.LENGTH_SHORT);
                        String body = Html.fromHtml(((DetailQuote) MainActivity.quoteItems.get(position)).description).toString();
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_TEXT, body);
                        // createChooser makes the system show an app picker each time instead of a
                        // default app.
                        textQuotesActivity.startActivity(Intent.createChooser(intent, textQuotesActivity.getResources().getString(R.string.share_via)));
                    }
                } catch (Exception e) {
                    AppUtils.showCustomToast(textQuotesActivity, textQuotesActivity.getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
                    AppUtils.logException(e);
                }
                AppUtils.logAnalyticsEvent(textQuotesActivity.analytics, textQuotesActivity.className, "LIST_TEXT_QUOTES", "SHARE_TEXT");
            }
            // Returning false reports the click as not handled by this listener.
            return false;
        }
    }
