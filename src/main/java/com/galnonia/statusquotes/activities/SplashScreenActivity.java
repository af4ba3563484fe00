/*
 * Shows a splash with a random quote, font and color pair, counts app launches in PreferenceStore
 * and then decides how to reach MainActivity. If the database already exists, the stored version
 * is updated and MainActivity opens after delay milliseconds. If not and the network is up,
 * DatabaseCopyTask copies it in the background behind a loading dialog; with no network
 * MainActivity opens at once with a NO_NETWORK event. openMainActivity is the shared exit: it logs
 * an analytics event named by its error argument, updates the version on success, starts
 * MainActivity, finishes and hides the loading dialog on the UI thread.
 */
package com.galnonia.statusquotes.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.galnonia.statusquotes.R;

import java.util.Random;

import app.listeners.SplashDbCopyCallback;

import app.media.GradientUtils;
import app.media.WallpaperUtils;
import app.media.PreferenceStore;
import app.media.AppUtils;

public class SplashScreenActivity extends AppCompatActivity {

    public PreferenceStore preferences = null ;
    public AppCompatImageView splashImage = null ;
    public TextView mainText = null ;
    public TextView bottomText = null ;

    //Extra
    public String versionName ;
    public boolean hasNetwork ;
    /**
     * Loading dialog shared by DatabaseCopyTask.onPreExecute and openMainActivity, which both hand
     * it to AppUtils.showLoadingDialog.
     */
    public Dialog dialog = null ;
    /**
     * Self reference used inside the anonymous Runnable and the inner task; it is set in onCreate
     * before either can run.
     */
    public SplashScreenActivity activity = null ;
    public FirebaseAnalytics analytics ;
    public String className = this.getClass().getSimpleName();
    /**
     * Milliseconds the splash stays up when the database already exists; the copy and no-network
     * paths don't wait for it.
     */
    public long delay = 3000 ;
    /**
     * Default for the launch counter, so the first launch stores 1.
     */
    public static final int DEFAULT_VALUE = 0;

    //Overriding Methods
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = findViewById(android.R.id.content);
        // Lets the content extend under the status bar with a stable fullscreen layout; the status
        // bar color is set on the next line.
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.parseColor("#00FFFFFF"));
        setContentView(R.layout.activity_splash);
        activity = SplashScreenActivity.this ;
        mainText = findViewById(R.id.splash_main_text);
        bottomText = findViewById(R.id.splash_bottom_text);
        splashImage = findViewById(R.id.spalsh_Imagelayout);

        String[] fonts = {"bebas.otf","comfortaa.ttf","dephion.otf","limerock.ttf"};
        String [] quotes = {"Life is short. Stop worrying." , "Focus on what you can control" , "Life is short. Let go of past pain." ,
                "Happiness depends upon ourselves." , "Life without love is like a tree without blossoms or fruit." , "The road to success is always under construction." ,
                "Don’t wait. The time will never be just right." , "Every moment is a fresh beginning." , "Aspire to inspire before we expire." , "There is no substitute for hard work" ,
                "Never regret anything that made you smile." , "Everything has beauty, but not everyone sees it." , "It always seems impossible until it’s done." , "Simplicity is the ultimate sophistication." , "Wherever you go, go with all your heart." ,
                "Worry less, smile more." , "Mistakes are proof that you are trying." , "Difficult roads often lead to beautiful destinations." , "Great things never came from comfort zones." , "Dreams don’t work unless you do." ,
                "Be happy for this moment. This moment is your life." , "Life is short and you’ve got to get the most out of it." , "Life is short, and it is up to you to make it sweet." , "Life is full of happiness and tears; be strong and have faith." , "The simplest things can bring the most happiness." ,
                "Focus on what matters most" , "You only have this one life." , "Life is too short to be anything but happy" , "Try to be a rainbow in someone’s cloud." , "Be the reason someone smiles today." ,
                "Do things that make you happy." , "Life is short. Have fun." , "The purpose of our lives is to be happy." , "You only live once, but if you do it right, once is enough." , "The unexamined life is not worth living." ,
                "Turn your wounds into wisdom." , "Live for each second without hesitation." , "Live for each second without hesitation." , "Keep smiling, because life is a beautiful thing and there’s so much to smile about." , "Keep calm and carry on." ,
                "Life is a flower of which love is the honey." , "Keep smiling, because life is a beautiful thing and there’s so much to smile about." , "Life is short, and it is here to be lived." , "The best way to predict your future is to create it." , "Nothing is more honorable than a grateful heart." ,
                "There are no regrets in life, just lessons." , "Make each day your masterpiece."
        };

        try {
            Random rand = new Random();
            // nextInt(47) gives 0 to 46 inclusive, used as the quote index.
            int random = rand.nextInt((46 - 0) + 1) + 0;
            // Gives 0 to 12 inclusive, an index into GradientUtils.gradientColors.
            int bgColorInt = rand.nextInt((12 - 0) + 1) + 0;
            // Reduces to nextInt(fonts.length), so 0 to 3 for the four font files.
            int fontIndex = rand.nextInt((fonts.length - 1) + 1) + 0;

            // Each gradient entry is split on @: part 0 colors the image background and part 1
            // colors both text views.
            String[] colors = GradientUtils.gradientColors[bgColorInt].split("@");
            String text = "“" + quotes[random] + "”" ;

            mainText.setText(text);

            if(colors != null && colors.length > 0) {
                mainText.setTextColor(GradientUtils.toColorInt(colors[1]));
                bottomText.setTextColor(GradientUtils.toColorInt(colors[1]));
                splashImage.setBackgroundColor(GradientUtils.toColorInt(colors[0]));
            }

             // Loads from assets/fonts; a failure here, as in the color steps, is only logged, and
             // the default styling remains.
             Typeface typeface = Typeface.createFromAsset(getAssets(),"fonts/"+fonts[fontIndex]);
             if(typeface != null){
                 mainText.setTypeface(typeface);
             }

        } catch (Exception e) {
             AppUtils.logException(e);
        }

        hasNetwork = AppUtils.isNetworkAvailable(this);
        analytics = FirebaseAnalytics.getInstance(this);

        //Checking For Version and Database
        preferences = PreferenceStore.getInstance(getApplicationContext());
        // Read, incremented and written back on every launch: the first launch stores 1, the next
        // 2, and so on.
        int app_launch_count = preferences.getInt("KEY_APP_LAUNCH_COUNT" , DEFAULT_VALUE);
        app_launch_count += 1 ;
        preferences.putInt("KEY_APP_LAUNCH_COUNT",app_launch_count);
        String packageName = this.getPackageName();
        versionName = preferences.getString("VERSION_NAME","1.0");

        try {
            if(WallpaperUtils.databaseExists(getApplicationContext())){
                updateStoredVersion();
                // Only this path waits for delay, and unlike openMainActivity it logs no analytics
                // event before opening MainActivity.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // This method will be executed once the timer is over
                        Intent splashIntent = new Intent(activity, MainActivity.class);
                        startActivity(splashIntent);
                        finish();
                    }
                }, delay);

            } else {
                if (hasNetwork) {
                    // The copy starts only with a network connection; its result is delivered
                    // through SplashDbCopyCallback, not through the task's return value.
                    new DatabaseCopyTask().execute();
                } else {
                    //No Database and no Network Connection
                    openMainActivity(false,"NO_NETWORK");
                }
            }
        } catch (Exception e){
            AppUtils.logException(e);
            // Any exception in the existence check or the version update falls back to opening
            // MainActivity with a DB_LOCAL_COPY event marked FALSE.
            openMainActivity(false,"DB_LOCAL_COPY");
        }
    }

    /**
     * Copies the database off the UI thread. The outcome goes through SplashDbCopyCallback; the
     * returned Boolean is ignored by onPostExecute.
     */
    public final class DatabaseCopyTask extends AsyncTask<String, Void, Boolean> {

        @Override
        public final void onPreExecute() {
            // Runs on the UI thread before the copy starts; openMainActivity later passes false
            // for the same dialog field.
            dialog = AppUtils.showLoadingDialog(activity, dialog, true,"");
        }

        @Override
        public final Boolean doInBackground(String... strings) {
            // Copy the database
            try{
                // initDatabase runs on the task's background thread; if it throws,
                // openMainActivity is called from that thread, and that is where its dialog call
                // is posted to the UI thread.
                WallpaperUtils.initDatabase(getApplicationContext(), new SplashDbCopyCallback(SplashScreenActivity.this));
            } catch (Exception e){
                AppUtils.logException(e);
                openMainActivity(false,"DB_LOCAL_COPY");
            }
            return false;
        }

        @Override
        public final void onPostExecute(Boolean success) {
            //do nothing
        }

        @Override
        public final void onProgressUpdate(Void... values) {
            //do nothing
        }
    }

    /**DB Methods*/
    public final void openMainActivity(boolean dbStat,String error){
        try{
            // The error argument becomes the analytics event name, such as NO_NETWORK or
            // DB_LOCAL_COPY; true also updates the stored version and logs TRUE, while false logs
            // FALSE and leaves the version alone.
            if(dbStat){
                updateStoredVersion();
                AppUtils.logAnalyticsEvent(analytics,className,error,"TRUE");
            } else {
                AppUtils.logAnalyticsEvent(analytics,className,error,"FALSE");
            }
        }catch (Exception e){
            AppUtils.logException(e);
        }
        // Runs outside the try, so the splash is still replaced by MainActivity when logging or
        // the version update throws.
        startActivity(new Intent(activity, MainActivity.class));
        finish();

        // Posted to the UI thread because this method can be reached from the copy task's
        // background thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppUtils.showLoadingDialog(activity,dialog,false,"") ;
            }
        });
    }

    public final void updateStoredVersion(){
        try{
        //Inserting the Version Name
        versionName = preferences.getString("VERSION_NAME","1.0");
        // Any stored value other than 2.6, including the 1.0 default, is overwritten with 2.6, and
        // an equal value is left untouched; on a first run, for example, 1.0 is read and 2.6 is
        // written.
        if(!versionName.equals("2.6")){
            preferences.putString("VERSION_NAME", "2.6");
        }
        }catch (Exception e){
            AppUtils.logException(e);
        }
    }
}
