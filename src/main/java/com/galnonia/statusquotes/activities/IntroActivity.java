/*
 * Decides at launch whether to show onboarding. When the stored launch count is over 10 or
 * onboarding is already marked done, it starts SplashScreenActivity and finishes at once.
 * Otherwise it shows four intro pages in a ViewPager2 with one dot indicator per page.
 * updateIndicators runs once for the first page and again on every page change: it lights the
 * current dot and sets the button label to "Start" on the last page and "Next" on the others.
 * Button taps are handled by NextButtonListener, which receives this activity.
 */
package com.galnonia.statusquotes.activities;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;
import com.galnonia.statusquotes.R;

import java.util.ArrayList;

import app.adapter.IntroPagerAdapter;
import app.listeners.NextButtonListener;
import app.media.PreferenceStore;

import model.IntroItem;

public class IntroActivity extends AppCompatActivity {

    public static final int DEFAULT_INDEX = 0;

    public IntroPagerAdapter adapter;
    public PreferenceStore prefs = null;
    public ViewPager2 viewPager = null;
    public LinearLayout indicatorLayout = null;
    public MaterialButton actionButton = null;
    public boolean onboardingDone = false;
    /**
     * Loaded from KEY_APP_LAUNCH_COUNT with a default of 0, so a fresh install always sees the
     * intro.
     */
    public int launchCount = 0;

    @Override
    public final void onCreate(Bundle i) {
        super.onCreate(i);

        setContentView(R.layout.activity_intro);
        // Make fully full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        prefs = PreferenceStore.getInstance(this);

        // Neither KEY_APP_ONBOARDING nor KEY_APP_LAUNCH_COUNT is written in this class;
        // NextButtonListener writes KEY_APP_ONBOARDING when the last page is passed.
        onboardingDone = prefs.getBoolean("KEY_APP_ONBOARDING");
        // get launch count
        launchCount = prefs.getInt("KEY_APP_LAUNCH_COUNT", 0);

        // skip the intro after 10 launches or once onboarding is done
        if (launchCount > 10 || onboardingDone) {
            startActivity(new Intent(this, SplashScreenActivity.class));
            // finish this activity
            finish();
            // Returning here keeps a finishing activity from building the pager and indicators.
            return;

        } else {

            // Setup List Adapter
            ArrayList<IntroItem> introItems = new ArrayList<>();

            Resources resources = getResources();

            IntroItem introItem1 = new IntroItem();
            introItem1.title = resources.getString(R.string.intro_title1);
            introItem1.description = resources.getString(R.string.intro_desc1);
            introItem1.imageRes = R.drawable.onboard1;

            IntroItem introItem2 = new IntroItem();
            introItem2.title = resources.getString(R.string.intro_title2);
            introItem2.description = resources.getString(R.string.intro_desc2);
            introItem2.imageRes = R.drawable.onboard2;


            IntroItem introItem3 = new IntroItem();
            introItem3.title = resources.getString(R.string.intro_title3);
            introItem3.description = resources.getString(R.string.intro_desc3);
            introItem3.imageRes = R.drawable.onboard3;

            IntroItem introItem4 = new IntroItem();
            introItem4.title = resources.getString(R.string.intro_title4);
            introItem4.description = resources.getString(R.string.intro_desc4);
            introItem4.imageRes = R.drawable.onboard4;

            introItems.add(introItem1);
            introItems.add(introItem2);
            introItems.add(introItem3);
            introItems.add(introItem4);

            // setup adapter
            adapter = new IntroPagerAdapter(introItems);

            viewPager = findViewById(R.id.onBoardingViewPager);
            viewPager.setAdapter(adapter);

            // indicators and on Board Action button
            indicatorLayout = findViewById(R.id.onBoardingIndicator);
            actionButton = findViewById(R.id.buttonOnBoardingAction);

            // There is one indicator per adapter item, which makes four here. The loop adds them
            // in page order, so child index i matches page i.
            ImageView[] indicators = new ImageView[adapter.getItemCount()];
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            // setMargins takes pixels, so the 8 px side gap looks narrower on denser screens.
            layoutParams.setMargins(8, 0, 8, 0);

            // setup indicators
            for (int index = 0; index < indicators.length; index++) {
                indicators[index] = new ImageView(getApplicationContext());
                indicators[index].setImageDrawable(ContextCompat.getDrawable(
                        getApplicationContext(), R.drawable.onboarding_inactive));
                indicators[index].setLayoutParams(layoutParams);
                indicatorLayout.addView(indicators[index]);
            }

            // Lights the first dot and sets the button label before any page callback arrives.
            updateIndicators(DEFAULT_INDEX);

            // View Pager Callback Listener
            viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int i) {
                    updateIndicators(i);
                }
            });

            // Action button to start app
            actionButton.setOnClickListener(new NextButtonListener(this));

        }

    }

    /**
     * Every indicator child is an ImageView added in onCreate, which makes the cast safe. With 4
     * pages, index 3 lights the fourth dot and sets "Start"; index 0 to 2 show "Next".
     */
    public final void updateIndicators(int index) {
        int childCount = indicatorLayout.getChildCount();

        // update indicators
        for (int i = 0; i < childCount; i++) {
            ImageView imageView = (ImageView) indicatorLayout.getChildAt(i);

            if (i == index) {
                imageView.setImageDrawable(ContextCompat.getDrawable(
                        getApplicationContext(), R.drawable.onborard_indicator));
            } else {
                imageView.setImageDrawable(ContextCompat.getDrawable(
                        getApplicationContext(), R.drawable.onboarding_inactive));
            }
        }

        if (index == adapter.getItemCount() - 1) {
            actionButton.setText("Start");
        } else {
            actionButton.setText("Next");
        }

    }

}
