/*
 * Shared static helpers for the app's screens: store and share intents, analytics logging, a
 * rating/feedback dialog, custom toasts, vibration, progress and loading dialogs, HTML wrapping
 * and parsing, time and number formatting, random id lists and network checks. Nearly every method
 * catches its own exceptions and sends them to logException, so callers get a fallback value or a
 * silent no-op instead of a crash. The rating flow runs through showRatingDialogWhenReady, which
 * checks MainActivity.showRatingPrompt and the network before calling showRatingDialog.
 * showRatingDialog clears that flag after showing the dialog. It also shares the static
 * loadingDialog with showLoadingDialog so that a delayed callback can hide the same loading dialog
 * it opened.
 */
package app.media;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.res.ResourcesCompat;

import com.fuzzproductions.ratingbar.RatingBar;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.galnonia.statusquotes.R;
import com.galnonia.statusquotes.activities.MainActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Random;

public final class AppUtils {

    public static String encodedValue = "Z3ZhcHBzZ3ZhcHBzMTIzNA==";

    // Dialogs
    public static Dialog loadingDialog;

    public static int defaultDelay = 500;

    /**
     * Adds a leading zero only below ten, so 7 becomes "07" while 12 stays "12".
     */
    public static String padTwoDigits(int value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    /**
     * Builds one bundle with the caller's screen under "ACTIVITY" and the payload keyed by the
     * event name, then logs it under the fixed event name "EVENT". For example, ("Utils",
     * "RATING_TAP", "LOW") logs EVENT with ACTIVITY=Utils and RATING_TAP=LOW.
     */
    public static void logAnalyticsEvent(FirebaseAnalytics analytics, String activity, String event, String payload) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("ACTIVITY", activity);
            bundle.putString(event, payload);
            // A null analytics instance makes the call a no-op, so screens without analytics can
            // still call this.
            if (analytics != null) {
                analytics.logEvent("EVENT", bundle);
            }
        } catch (Exception e) {
            logException(e);
        }
    }


    public static void openDeveloperStore(Context context) {
        // Tries the market: scheme first, which only resolves when a store app is installed.
        String markeString = "market://search?q=pub:" + AdsManager.publisherName;
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse(markeString));
        try {
            context.startActivity(store);
        } catch (Exception e) {
            // Any failure of the first intent falls back to a web store page. This second
            // startActivity is outside the try, so if it fails, the exception reaches the caller.
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/developer?id=Sample Studio")));
            logException(e);
        }
    }

    /**
     * Opens the store listing for package_name, falling back to the web listing when no app
     * handles market: links.
     */
    public static void openAppStore(Context context, String package_name) {
        Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + package_name));
        try {
            context.startActivity(rateIntent);
        } catch (ActivityNotFoundException e) {
            logException(e);
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + package_name)));
        }
    }

    /**
     * Shows a "please wait" toast, then opens a share chooser with a plain-text message that ends
     * with the store link built from this app's own package name.
     */
    public static void shareApp(Context context) {
        try {
            AppUtils.showCustomToast(context, context.getString(R.string.share_waiting_msg), Toast.LENGTH_SHORT);

            String sub = context.getString(R.string.app_name) + " App in town!";
            String url = "https://play.google.com/store/apps/details?id=" + context.getPackageName();

            String msg = "Hi! Take a look at this amazing app "
                    + context.getResources().getString(R.string.app_name)
                    + ". It's a great app and Its free!! You should get it too.\n\n" + url;

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, sub);
            shareIntent.putExtra(Intent.EXTRA_TEXT, msg);
            context.startActivity(Intent.createChooser(shareIntent, context.getResources().getString(R.string.share_via)));

        } catch (Exception e) {
            // Any failure while building or starting the chooser shows the email_not_found toast
            // and logs the exception.
            AppUtils.showCustomToast(context, context.getString(R.string.email_not_found), Toast.LENGTH_SHORT);
            logException(e);
        }
    }

    /**
     * Builds and shows the rating dialog. A rating of 3 or less swaps the dialog into feedback
     * mode, and anything higher sends the user to the store. Both the store and submit paths set
     * KEY_APP_RATING in preferences. Every button counts a tap through
     * AdsManager.incrementClickCount. The passed ProgressDialog is only dismissed on the
     * feedback-submit path, two seconds after submitting.
     */
    public static void showRatingDialog(final Activity activity, final PreferenceStore preferences, final ProgressDialog dialog, final FirebaseAnalytics analytics) {
        try {
            final Resources appResources = activity.getResources();

            // A one-element array lets the anonymous listeners below change the rating. It starts
            // at 5.0, so pressing rate without touching the stars goes straight to the store path.
            final float[] currentRating = {5.0f};

            // Alert Dialog
            final Dialog rateDialog = new Dialog(activity);
            rateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            rateDialog.setContentView(R.layout.dialog_rating);

            // Popup animation style
            rateDialog.getWindow().getAttributes().windowAnimations = R.style.popup_window_animation;

            rateDialog.getWindow().setBackgroundDrawableResource(R.color.dialog_bg);

            //package Name
            final String packageName = activity.getPackageName();


            // The "not now" button is forced visible here whatever the layout's default is.
            final MaterialButton rateNot = rateDialog.findViewById(R.id.rating_notnow);
            rateNot.setVisibility(View.VISIBLE);

            //feedback views
            final EditText feedbackET = rateDialog.findViewById(R.id.feedback_editext_id);
            final TextView titleText = rateDialog.findViewById(R.id.title_txt);
            titleText.setText("Like our App ?");
            final TextView titleMsg = rateDialog.findViewById(R.id.title_msg);

            LinearLayout feedbackLayout = rateDialog.findViewById(R.id.feedback_layout);
            LinearLayout submitLayout = rateDialog.findViewById(R.id.feeback_layout_submit);
            LinearLayout rateSubmitLayout = rateDialog.findViewById(R.id.rate_submit_layout);

            final AppCompatImageView emoji = rateDialog.findViewById(R.id.emoji);


            final MaterialButton feedbackSubmit = rateDialog.findViewById(R.id.rating_feedback_submit);

            final TextView pleaseTell = rateDialog.findViewById(R.id.text_please_tell_id);


            final MaterialButton rateBtn = rateDialog.findViewById(R.id.rate_button_id);

            final RatingBar ratingBar = rateDialog.findViewById(R.id.ratingBar);
            // Only records the latest rating; nothing reacts until rateBtn is pressed.
            ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
                    currentRating[0] = rating;
                }
            });

            rateBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.vibrateLight(activity);
                    // Perform action on click
                    if (currentRating[0] <= 3.0) {
                        // Low ratings (for example 3.0 or 2.5) keep the dialog open and show the
                        // feedback views. The stars are then disabled, so the user cannot switch
                        // back to the store path.
                        titleText.setText(appResources.getString(R.string.feedback_txt1));
                        String send = String.format(appResources.getString(R.string.feedback_txt2), appResources.getString(R.string.app_name));
                        titleMsg.setText(send);
                        titleMsg.setGravity(Gravity.CENTER);
                        titleText.setTextColor(activity.getResources().getColor(R.color.rating_color1));

                        pleaseTell.setVisibility(View.VISIBLE);
                        feedbackLayout.setVisibility(View.VISIBLE);

                        feedbackLayout.setVisibility(View.VISIBLE);
                        submitLayout.setVisibility(View.VISIBLE);


                        rateBtn.setVisibility(View.GONE);
                        ratingBar.setClickable(false);
                        ratingBar.setEnabled(false);

                    } else {
                        // Ratings above 3.0 open the store first; the dialog stays visible for one
                        // more second before it is dismissed.
                        openAppStore(activity, packageName);
                        // The no-argument Handler posts to the calling thread's Looper, which here
                        // is the UI thread running the click listener.
                        new android.os.Handler().postDelayed(new Runnable() {
                            public void run() {
                                rateDialog.dismiss();
                            }
                        }, 1000);

                        if (preferences != null) {
                            try {
                                // Writing true here and in the submit path records that the user
                                // has answered, whichever path they took.
                                preferences.putBoolean("KEY_APP_RATING", true);
                            } catch (Exception e) {
                                logException(e);
                            }
                        }

                        AppUtils.showCustomToast(activity, appResources.getString(R.string.thankyou_toast), Toast.LENGTH_LONG);
                        AppUtils.logAnalyticsEvent(analytics, "Utils", "RATING_TAP", "TRUE");
                    }
                    // Runs after both branches, so every press of the rate button is counted.
                    AdsManager.incrementClickCount();
                }
            });

            feedbackSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.vibrateLight(activity);
                    // The text is read before the dialog is dismissed below.
                    String userFeedback = feedbackET.getText().toString();

                    // The returned dialog is kept in the static loadingDialog so the delayed
                    // runnable below hides the same instance instead of creating a new one.
                    loadingDialog = AppUtils.showLoadingDialog(activity, loadingDialog, true, appResources.getString(R.string.rating_submit_toast));

                    if (preferences != null) {
                        try {
                            preferences.putBoolean("KEY_APP_RATING", true);
                        } catch (Exception e) {
                            logException(e);
                        }
                    }

                    // The rating dialog closes at once, while the loading dialog stays up until
                    // the two-second callback runs.
                    rateDialog.dismiss();

                    // After two seconds, hides the loading dialog (an empty title makes
                    // showLoadingDialog fall back to the default text) and dismisses the
                    // ProgressDialog passed in by the caller.
                    new android.os.Handler().postDelayed(new Runnable() {
                        public void run() {
                            AppUtils.showLoadingDialog(activity, loadingDialog, false, "");
                            AppUtils.dismissSafely(dialog);
                        }
                    }, 2000);

                    AppUtils.logAnalyticsEvent(analytics, "Utils", "RATING_TAP", "LOW");
                    AdsManager.incrementClickCount();
                }
            });

            rateNot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.vibrateLight(activity);
                    // Perform action on click
                    rateDialog.dismiss();
                    // Dismissing via "not now" does not touch KEY_APP_RATING.
                    AppUtils.logAnalyticsEvent(analytics, "Utils", "RATING_TAP", "LATER");
                    AdsManager.incrementClickCount();
                }
            });

            // Allow cancel dialog box when on main activity
            rateDialog.setCancelable(activity.getClass().getSimpleName().equals("MainActivity"));

            // setCancelable above matches the class's simple name, so only an activity named
            // exactly MainActivity lets the user cancel with back or an outside tap.
            rateDialog.show();
            // Cleared only after show() succeeds; if anything above throws, the flag stays set and
            // a later call can try again.
            MainActivity.showRatingPrompt = false;

        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Shows the rating dialog only while MainActivity.showRatingPrompt is true and a network is
     * available. On MainActivity it shows at once; other activities get a 500 ms delay through the
     * calling thread's Looper.
     */
    public static void showRatingDialogWhenReady(final Activity activity, final PreferenceStore preferences, final ProgressDialog dialog, final FirebaseAnalytics analytics) {
        try {
            if (MainActivity.showRatingPrompt && isNetworkAvailable(activity)) {
                if (activity.getClass().getSimpleName().equals("MainActivity")) {
                    showRatingDialog(activity, preferences, dialog, analytics);
                } else {
                    new android.os.Handler().postDelayed(new Runnable() {
                        public void run() {
                            showRatingDialog(activity, preferences, dialog, analytics);
                        }
                    }, 500L);
                }
            }
        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Inflates toast_custom, sets its text in the font from res/font, and shows it near the
     * bottom. Any inflation or font failure is logged and no toast appears.
     */
    public static void showCustomToast(Context context, String message, int duration) {
        try {
            LayoutInflater inflater = LayoutInflater.from(context);
            View toastLayout = inflater.inflate(R.layout.toast_custom, null);

            TextView textView = toastLayout.findViewById(R.id.toast_text);
            textView.setText(message);

            // Using Typeface from res/font
            Typeface typeface = ResourcesCompat.getFont(context, R.font.custom);
            textView.setTypeface(typeface);

            // Creating Toast
            Toast toast = new Toast(context);
            toast.setDuration(duration);
            toast.setView(toastLayout);

            // Show at bottom center
            toast.setGravity(Gravity.BOTTOM, 0, 250);

            toast.show();
        } catch (Exception e) {
            logException(e);
        }
    }


    /**
     * Vibrates for 20 ms unless the key_vibrate preference is false; a missing preference counts
     * as on.
     */
    public static void vibrateNormal(Context context) {
        try {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
            Boolean vibrateBox = sharedPref.getBoolean(context.getString(R.string.key_vibrate), true);

            if (vibrateBox) {
                // Get instance of Vibrator from current Context
                Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(20);
            }


        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Same preference check as vibrateNormal, but with a shorter 5 ms pulse for button taps.
     */
    public static void vibrateLight(Context context) {
        try {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
            Boolean vibrateBox = sharedPref.getBoolean(context.getString(R.string.key_vibrate), true);

            if (vibrateBox) {
                // Get instance of Vibrator from current Context
                Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(5);
            }


        } catch (Exception e) {
            logException(e);
        }
    }

    /**
     * Tap feedback before the detail screen opens from the dashboard pager, as the other
     * dashboard taps give it.
     */
    public static void prepareDetailLaunch(MainActivity activity) {
        // Uses the 20 ms vibration rather than the light one, and counts the tap toward the click
        // count kept by AdsManager.
        vibrateNormal(activity);
        AdsManager.incrementClickCount();
    }

    /**
     * Every catch block in this class that logs goes through here, with one fixed tag and the full
     * stack trace.
     */
    public static void logException(Exception e) {
        Log.e("Best Status", "Exception: ", e);
    }

    /**
     * Shows a non-cancelable spinner dialog with a transparent window and the my_progress layout,
     * and returns it so the caller can later pass it to dismissSafely.
     */
    public static ProgressDialog createProgressDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        try {
            // show() runs before setContentView so that the layout replaces the one the dialog
            // builds when it is first shown. A BadTokenException, such as one from a finished
            // activity's window, is logged, and the dialog is still configured and returned.
            dialog.show();
        } catch (WindowManager.BadTokenException e) {
            logException(e);
        }
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.my_progress);

        return dialog;
    }


    /**
     * Null or empty input gives an empty Spanned. From Android N, legacy mode is requested
     * explicitly so output matches the older single-argument call.
     */
    public static Spanned parseHtml(String stringHtml) {
        if (!TextUtils.isEmpty(stringHtml)) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N)
                return Html.fromHtml(stringHtml, Html.FROM_HTML_MODE_LEGACY);
            return Html.fromHtml(stringHtml);
        }

        return new SpannableString("");
    }

    public static Uri categoryBackgroundUri(int id) {
        return Uri.parse("file:///android_asset/bg/category_" + id + ".jpg");
    }

    /**
     * Same asset scheme as above, with the name used as given; "sunset" maps to
     * backgrounds/sunset.jpg.
     */
    public static Uri backgroundUri(String name) {
        return Uri.parse("file:///android_asset/backgrounds/" + name + ".jpg");
    }

    /**
     * Picks four different entries from the fixed list and returns them comma-joined, for example
     * "1200,975,1266,988". The loop only ends after four distinct indices are drawn, so the list
     * must hold at least four entries.
     */
    public static String randomIconIds() {

        final ArrayList<Integer> iids = new ArrayList<>();
        try {

            int iconss[] = {975, 996, 988, 1168, 1176, 1199, 1200, 1206, 1210, 1255, 1266, 1203};

            final ArrayList<Integer> sub_iids = new ArrayList<>();
            //generating unique array
            while (sub_iids.size() < 4) {

                // A new Random is created on each pass; distinctness comes from the contains check
                // on indices, not from the generator.
                Random rand = new Random();

                int addMe = rand.nextInt(iconss.length);

                // Index collisions are simply redrawn, so the order of the result is random and
                // holds no repeats.
                if (!sub_iids.contains(addMe)) {

                    sub_iids.add(addMe);

                    iids.add(iconss[addMe]);

                }

            }

            iids.toString();

        } catch (Exception e) {

            logException(e);
        }

        // If an exception stops the loop, whatever ids were already collected are still joined and
        // returned.
        return TextUtils.join(",", iids);
    }


    /**
     * Same four-distinct-picks routine as randomIconIds, drawn from a six-entry list, so each
     * result holds four of those six.
     */
    public static String randomBadgeIds() {

        final ArrayList<Integer> iids = new ArrayList<>();
        try {

            int badges[] = {1200, 1203, 1205, 1206, 1209, 1210};

            final ArrayList<Integer> sub_iids = new ArrayList<>();
            //generating unique array
            while (sub_iids.size() < 4) {

                Random rand = new Random();

                int addMe = rand.nextInt(badges.length);

                if (!sub_iids.contains(addMe)) {

                    sub_iids.add(addMe);

                    iids.add(badges[addMe]);

                }

            }

            iids.toString();

        } catch (Exception e) {

            logException(e);
        }

        return TextUtils.join(",", iids);
    }

    /**
     * Same four-distinct-picks routine, drawn from the thirteen sticker ids.
     */
    public static String randomStickerIds() {

        final ArrayList<Integer> iids = new ArrayList<>();
        try {

            int stickers[] = {989, 996, 998, 1001, 1005, 1016, 1017, 1018, 1026, 1036, 1037, 1044, 1064};

            final ArrayList<Integer> sub_iids = new ArrayList<>();
            //generating unique array
            while (sub_iids.size() < 4) {

                Random rand = new Random();

                int addMe = rand.nextInt(stickers.length);

                if (!sub_iids.contains(addMe)) {

                    sub_iids.add(addMe);

                    iids.add(stickers[addMe]);

                }

            }

            iids.toString();

        } catch (Exception e) {

            logException(e);
        }

        return TextUtils.join(",", iids);
    }

    /**
     * Same four-distinct-picks routine, drawn from the ten theme ids.
     */
    public static String randomThemeIds() {

        final ArrayList<Integer> iids = new ArrayList<>();
        try {

            int themess[] = {1156, 1157, 1163, 1164, 1166, 1173, 1178, 1194, 1195, 1196};

            final ArrayList<Integer> sub_iids = new ArrayList<>();
            //generating unique array
            while (sub_iids.size() < 4) {

                Random rand = new Random();

                int addMe = rand.nextInt(themess.length);

                if (!sub_iids.contains(addMe)) {

                    sub_iids.add(addMe);

                    iids.add(themess[addMe]);

                }

            }

            iids.toString();

        } catch (Exception e) {

            logException(e);
        }

        return TextUtils.join(",", iids);
    }

    // Get Full Url for spacesUrl; the host is the system property "statusquotes.spaces.url"
    public static String getSpacesUrl(String url) {
        // The base comes from the system property statusquotes.spaces.url, or the default host
        // when that property is unset. The path is appended as is, so the base should end with a
        // slash, and trim only affects the ends of the joined string.
        return (System.getProperty("statusquotes.spaces.url", "https://storage.example/") + url).trim();
    }

    // We will increase text size in gap of 3. It can be cahnge
    public static float quantizeSize(int size) {
        try {
            // Integer division rounds down to a multiple of three before adding 15. For example,
            // 17 gives 5*3+15 = 30, 0 gives 15, and 2 also gives 15.
            size = (size / 3) * 3 + 15;
            return size != 15 ? size : 15;
        } catch (Exception e) {
            logException(e);
            return 15;
        }
    }

    /**
     * Integer division drops the last digit before scaling, so 47 gives 4 and then "0.4", while
     * 450 gives 45 and then "4.5". String.format uses the default locale, so some devices print a
     * comma.
     */
    public static String formatRatingValue(int value) {
        try {
            value /= 10;
            return String.format("%.1f", (float) value / 10);
        } catch (Exception e) {
            logException(e);
            return "1.0";
        }
    }


    /**
     * Prepends a style block that loads the limerock font from assets and sets size, background
     * and text colors. Body tags are added only where the input lacks them. For example, "Hi"
     * becomes the style block plus "<body>Hi</body>". A null html throws here before the try, so
     * the exception reaches the caller.
     */
    public static String wrapHtml(final String html, final float font_size, final String bg_color, final String text_color) {

        final String tag = "<body>";

        // True when the input has no "<body>" tag, checked case-insensitively; it decides whether
        // an opening tag is added.
        final boolean hasOpenedTag = !html.toLowerCase().contains(tag);

        // True when no closing body tag is present; in that case "</body>" is appended.
        final boolean hasClosedTag = !html.toLowerCase().contains("</body");

        try {
            String style = "" +
                    "<style type=\"text/css\">" +
                    "@font-face {font-family: CustomFont;src: url(\"file:///android_asset/fonts/limerock.ttf\")}" +
                    "body {" +
                    "font-family: CustomFont; " +
                    "text-align: justify; " +
                    "line-height: 25px; " +

                    "font-size: " + font_size + "px; " +
                    "background-color: " + bg_color + "; " +
                    "color: " + text_color + ";}" +
                    "</style>" +
                    "" + (hasOpenedTag ? tag : "") +
                    "" + html +
                    "" + (hasClosedTag ? "</body>" : "");

            return style;

        } catch (Exception e) {
            logException(e);

            return hasOpenedTag + html + hasClosedTag;

        }
    }


    /**
     * Converts a 24-hour "HH:mm" string to "hh:mm a", so "14:05" gives "02:05 PM" in an English
     * locale. Null or unparseable input returns an empty string.
     */
    public static String formatTime12h(String timeString) {
        DateFormat inputFormat = new SimpleDateFormat("HH:mm");
        DateFormat outputFormat = new SimpleDateFormat("hh:mm a");
        String time12 = "";

        if (timeString != null) {
            try {
                time12 = outputFormat.format(inputFormat.parse(timeString));
            } catch (Exception e) {
                logException(e);
            }
        }

        return time12;


    }

    /**
     * Collapses each group of equivalent codes to one representative code. For example, 1255 and
     * 1207 both give 1207, and any of 1140 to 1148 gives 1140. Codes not listed in any case are
     * returned unchanged.
     */
    public static int normalizeCode(int icon_code) {


        switch (icon_code) {

            case 1255:
            case 1207:
                icon_code = 1207;
                break;
            case 1214:
            case 1003:
                icon_code = 1003;
                break;
            case 1210:
            case 1161:
                icon_code = 1161;
                break;
            case 1201:
            case 997:
                icon_code = 1201;
                break;
            case 1211:
            case 1077:
            case 1089:
            case 1118:
                icon_code = 1077;
                break;

            case 1020:
            case 1042:
            case 1266:
                icon_code = 1020;
                break;

            case 1173:
            case 946:
                icon_code = 946;
                break;

            case 1010:
            case 1203:
            case 987:
                icon_code = 1010;
                break;


            case 1061:
            case 999:
                icon_code = 1061;
                break;

            case 1144:
            case 1145:
            case 1147:
            case 1148:
            case 1140:
            case 1141:
            case 1143:
            case 1146:
                icon_code = 1140;
                break;

            case 1113:
            case 995:
                icon_code = 1113;
                break;

            case 1096:
            case 1104:
            case 1058:
                icon_code = 1058;
                break;

            case 1105:
            case 983:
                icon_code = 1105;
                break;

            case 974:
            case 1062:
            case 1028:
                icon_code = 1028;
                break;

            case 1117:
            case 1166:
                icon_code = 1117;
                break;

            case 1031:
            case 1001:
                icon_code = 1001;
                break;

            case 1055:
            case 1177:
                icon_code = 1055;
                break;


            case 1037:
            case 1047:
            case 1087:
            case 1074:
                icon_code = 1074;
                break;

            case 1083:
            case 1171:
                icon_code = 1083;
                break;

            case 1179:
            case 1095:
                icon_code = 1095;
                break;


            case 1090:
            case 1106:
            case 1194:
                icon_code = 1090;
                break;

            case 1033:
            case 1019:
                icon_code = 1019;
                break;

            case 1073:
            case 1206:
                icon_code = 1073;
                break;

            case 1097:
            case 1195:
                icon_code = 1097;
                break;


            case 1072:
            case 1160:
                icon_code = 1072;
                break;

            case 952:
            case 968:
                icon_code = 952;
                break;

            case 986:
            case 970:
            case 1068:
            case 1086:
                icon_code = 1086;
                break;

            case 959:
            case 1052:
                icon_code = 1052;
                break;

            case 1065:
            case 1155:
                icon_code = 1065;
                break;

            case 991:
            case 1139:
            case 1182:
            case 1036:
                icon_code = 1036;
                break;

            case 1005:
            case 1059:
                icon_code = 1005;
                break;

            case 1021:
            case 1163:
                icon_code = 1021;
                break;

            case 1045:
            case 1060:
                icon_code = 1060;
                break;

            case 1026:
            case 1159:
                icon_code = 1026;
                break;

            case 1119:
            case 1184:
                icon_code = 1119;
                break;

            case 1115:
            case 1165:
                icon_code = 1115;
                break;
        }

        // The default path of the switch returns the input unchanged.
        return icon_code;
    }


    /**
     * Null or already hidden dialogs are ignored, and a dismiss on a dead window is logged instead
     * of thrown.
     */
    public static void dismissSafely(ProgressDialog dialog) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            logException(e);
        }
    }


    /**
     * Any exception, including a missing ConnectivityManager, returns false without logging.
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            // From Android M, the active network counts when it uses a Wi-Fi, cellular, Ethernet
            // or Bluetooth transport.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Network network = cm.getActiveNetwork();
                if (network == null) return false;

                NetworkCapabilities caps = cm.getNetworkCapabilities(network);
                return caps != null && (
                        caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                                caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                                caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
                                caps.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)
                );
            } else {
                // Older releases fall back to the deprecated NetworkInfo connected state.
                NetworkInfo ni = cm.getActiveNetworkInfo();
                return ni != null && ni.isConnected();
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Null gives false. An Activity counts as alive only when it is neither destroyed nor
     * finishing. Any other Context, such as the application context, reaches the final line and
     * counts as alive.
     */
    public static boolean isActivityAlive(Context context) {
        if (context == null) {
            return false;
        }

        try {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                return !activity.isDestroyed() && !activity.isFinishing();
            }
        } catch (Exception e) {
            logException(e);
            return false;
        }
        return true;
    }

    /**
     * Opens an email chooser addressed to the email_developer string. The body ends with the app
     * version, OS release and device brand, model and manufacturer. Failures, such as no mail app,
     * show the error toast.
     */
    public static void sendFeedbackEmail(Context context) {
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String version = pInfo.versionName;
            String sendData = context.getResources().getString(R.string.email_developer);
            String subject_val = "Feedback for " + context.getResources().getString(R.string.app_name);
            String body = "\n\n\n\n----------------------------------\nPlease keep the following information:\n----------------------------------\n App Version: " + version +
                    "\n OS version: " + Build.VERSION.RELEASE +
                    "\n Device Brand: " + Build.BRAND +
                    "\n Device Model: " + Build.MODEL + "\n Device Manufacturer: " + Build.MANUFACTURER;

            Intent mailIntent = new Intent(Intent.ACTION_SENDTO);
            mailIntent.setData(Uri.parse("mailto:"));

            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{sendData});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject_val);
            emailIntent.putExtra(Intent.EXTRA_TEXT, body);
            // The mailto: selector limits the chooser to email apps, while the ACTION_SEND intent
            // still carries the recipient, subject and body extras.
            emailIntent.setSelector(mailIntent);
            context.startActivity(Intent.createChooser(emailIntent, "Send email..."));

        } catch (Exception exception) {
            showCustomToast(context, context.getString(R.string.error_msg), Toast.LENGTH_LONG);
            logException(exception);
        }
    }

    /**
     * Null or empty URLs do nothing. Strings that URLUtil rejects, and any failure to start a
     * viewer, show the error toast; the failure is not logged.
     */
    public static void openUrl(Context context, String url) {
        try {
            if (url != null && !url.isEmpty()) {
                if (URLUtil.isValidUrl(url)) {
                    Uri uriUrl = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uriUrl);
                    context.startActivity(intent);
                } else {
                    showCustomToast(context, context.getString(R.string.error_msg), Toast.LENGTH_LONG);
                }
            }

        } catch (Exception e) {
            showCustomToast(context, context.getString(R.string.error_msg), Toast.LENGTH_LONG);
        }
    }


    /**
     * Reads the stream with the platform default charset and joins lines with no separator, so
     * "a\nb" comes back as "ab". On an IOException, the text read so far is returned.
     */
    public static String readAll(InputStream is) {

        StringBuffer sb = new StringBuffer();
        BufferedReader br = null;
        try {

            br = new BufferedReader(new InputStreamReader(is));

            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {

            // Closing the reader also closes the InputStream passed in, so callers must not reuse
            // it afterwards.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        return sb.toString();
    }


    /**
     * Shows or hides a non-cancelable loading dialog and returns the instance, creating one when
     * null is passed. Callers keep the result, as showRatingDialog does with loadingDialog, and
     * pass it back to hide it. An empty title falls back to loading_please_wait; a null title
     * throws, and the exception is logged.
     */
    public static Dialog showLoadingDialog(Activity mContext, Dialog dialog, boolean isShow, String title) {
        try {

            if (dialog == null) {
                dialog = new Dialog(mContext);
            }

            // A hide request dismisses first; the content is still reset below, and the final else
            // dismisses again if the dialog is somehow still showing.
            if (!isShow) {
                dialog.dismiss();
            }

            if (title.isEmpty()) {
                title = mContext.getResources().getString(R.string.loading_please_wait);
            }


            dialog.setContentView(R.layout.dialog_progress);
            dialog.setCancelable(false);

            TextView tv = dialog.findViewById(R.id.loading_msg);
            tv.setText(title);

            // Shows the dialog only when asked, when it is not already visible and while the
            // activity is not finishing. Otherwise a visible dialog is dismissed.
            if (isShow && !dialog.isShowing() && !mContext.isFinishing()) {
                dialog.show();

            } else {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

        } catch (Exception e) {
            logException(e);
        }
        // The dialog is returned even after a caught exception, so a later hide call can still
        // reach it.
        return dialog;
    }

}
