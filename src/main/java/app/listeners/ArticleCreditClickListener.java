/*
 * Handles a tap on an article's credit control: after light haptic feedback and a fade-in on the
 * tapped view, it builds a title-less dialog showing the author and source of
 * MainActivity.selectedArticle, wires its close button and source row to CreditDialogCloseListener
 * and OpenArticleSourceClickListener, and shows it. The analytics event and the ad click count
 * come after the try block, so they are recorded even when building the dialog fails and the
 * exception is only logged.
 */
package app.listeners;

import android.app.Dialog;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.media.AdsManager;
import app.media.AppUtils;
import com.galnonia.statusquotes.R;
import com.galnonia.statusquotes.activities.DetailArticleActivity;
import com.galnonia.statusquotes.activities.MainActivity;

public final class ArticleCreditClickListener implements View.OnClickListener {
    /**
     * Host screen; supplies the dialog's context, its instance field for vibration and the
     * animation, and the analytics handle and screen name used in the event.
     */
    public final DetailArticleActivity activity;

    public ArticleCreditClickListener(DetailArticleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        AppUtils.vibrateLight(this.activity.instance);
        Animation animFadeIn = AnimationUtils.loadAnimation(this.activity.instance, R.anim.fade_in);
        view.startAnimation(animFadeIn);
        try {
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_credit_article);
            // The window animation and background are set before show(), so the first appearance
            // already uses them.
            dialog.getWindow().getAttributes().windowAnimations = R.style.popup_window_animation;
            dialog.getWindow().setBackgroundDrawableResource(R.color.dialog_bg);
            TextView dialogArticleAuthor = dialog.findViewById(R.id.dialog_article_author);
            final TextView dialogArticleSource = dialog.findViewById(R.id.dialog_article_source);
            AppCompatImageView closeBtn = dialog.findViewById(R.id.dialog_article_close);
            // Each row is made visible only when its value is non-null and non-empty. A null
            // MainActivity.selectedArticle throws, so no dialog is shown.
            if (MainActivity.selectedArticle.getAuthor() != null && !MainActivity.selectedArticle.getAuthor().isEmpty()) {
                dialogArticleAuthor.setText("Author: " + MainActivity.selectedArticle.getAuthor()
                        .trim());
                dialogArticleAuthor.setVisibility(View.VISIBLE);
            }
            if (MainActivity.selectedArticle.getSrc() != null && !MainActivity.selectedArticle.getSrc()
                    .isEmpty()) {
                // The source is wrapped in underline and italic tags so it reads as a link; e.g. a
                // source "abc" becomes "Article Source: <u><i>abc </i></u>" before
                // AppUtils.parseHtml turns it into styled text.
                String str = "Article Source: <u><i>" + MainActivity.selectedArticle.getSrc() + " </i></u>";
                dialogArticleSource.setText(AppUtils.parseHtml(str));
                // LinkMovementMethod lets any link spans in the parsed text respond to taps.
                dialogArticleSource.setMovementMethod(LinkMovementMethod.getInstance());
                dialogArticleSource.setTextColor(activity.getResources()
                        .getColor(R.color.rating_color1));
                dialogArticleSource.setVisibility(View.VISIBLE);
            }
            closeBtn.setOnClickListener(new CreditDialogCloseListener(activity, dialog));
            // The source listener is attached whether or not the row was made visible; it opens
            // selectedArticle's source and then dismisses this dialog.
            dialogArticleSource.setOnClickListener(new OpenArticleSourceClickListener(activity, dialog));
            dialog.show();
        } catch (Exception e) {
            AppUtils.logException(e);
        }

        AppUtils.logAnalyticsEvent(this.activity.analytics, this.activity.screenName, "DETAIL_ARTICLE", "VIEW_SOURCE");
        AdsManager.incrementClickCount();
    }
}
