/*
 * Shows the credits text from a string resource, parsed as HTML and given LinkMovementMethod so
 * its links can be tapped. The toolbar's navigation button closes the screen through
 * CreditsCloseClickListener.
 */
package com.galnonia.statusquotes.activities;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.galnonia.statusquotes.R;

import app.listeners.CreditsCloseClickListener;

import app.media.AdsManager;
import app.media.AppUtils;

public class CreditsActivity extends AppCompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credits);

        try {
            Toolbar toolbar = findViewById(R.id.credits_toolbar);
            toolbar.setTitle(getResources().getString(R.string.credits));
            setSupportActionBar(toolbar);
            toolbar.setNavigationOnClickListener(new CreditsCloseClickListener(this));

            TextView txt = findViewById(R.id.librariesCredits);
            txt.setText(Html.fromHtml(getResources().getString(R.string.credit_text)));
            txt.setMovementMethod(LinkMovementMethod.getInstance());
            AdsManager.finishWithAd(this, false);
        } catch (Exception e) {
            AppUtils.showCustomToast(this, getString(R.string.error_msg), Toast.LENGTH_SHORT);
            AppUtils.logException(e);
        }
    }
}
