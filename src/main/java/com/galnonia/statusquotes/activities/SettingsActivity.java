/*
 * Hosts the settings UI: it titles the toolbar, routes its navigation click to
 * SettingsCloseListener and then commits a new SettingsFragment into the container. Toolbar errors
 * are toasted but not logged.
 */
package com.galnonia.statusquotes.activities;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galnonia.statusquotes.R;

import app.listeners.SettingsCloseListener;

import fragments.SettingsFragment;

import app.media.AppUtils;

/**
 * Settings screen: a toolbar with a close listener, and a SettingsFragment fragment placed into
 * settings_container.
 */
public class SettingsActivity extends AppCompatActivity {
    public Toolbar toolbar = null ;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);

        try{
            toolbar = findViewById(R.id.settings_toolbar);
            toolbar.setTitle(getResources().getString(R.string.activity_settings_header));
            setSupportActionBar(toolbar);
            toolbar.setNavigationOnClickListener(new SettingsCloseListener(this));

        } catch (Exception e) {
            AppUtils.showCustomToast(this,getString(R.string.error_msg),Toast.LENGTH_SHORT);
        }
        // Sits outside the try, so the fragment is attached even when toolbar setup fails; each
        // onCreate, including after recreation, replaces the current fragment with a new one.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.settings_container,new SettingsFragment());
        fragmentTransaction.commit();
    }
}
