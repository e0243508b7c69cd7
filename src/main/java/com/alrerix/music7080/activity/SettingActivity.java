/*
 * Shows the stored values from AppPreferences and writes each change back at once, applying it
 * without a restart: the theme through AppCompatDelegate, and cover downloads also through
 * ImageLoader. Each listener is attached after its initial state is set, so restoring a stored
 * value never writes it again. Back and the up arrow both leave through close.
 */
package com.alrerix.music7080.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.RadioGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SwitchCompat;

import com.alrerix.music7080.R;
import com.alrerix.music7080.utils.AppPreferences;
import com.alrerix.music7080.utils.ImageLoader;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * The settings the app reads: dark theme ("nightmode": system/off/on), push notifications
 * ("noti") and cover downloads ("download_thumbnail_key").
 */
public class SettingActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        // Always wraps, because this screen does not extend BaseActivity.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.settings);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        RadioGroup nightMode = findViewById(R.id.rg_night_mode);
        // Any stored value other than "off" or "on", including "system" or an unknown string,
        // checks the system button.
        switch (AppPreferences.getNightMode()) {
            case "off":
                nightMode.check(R.id.rb_night_off);
                break;
            case "on":
                nightMode.check(R.id.rb_night_on);
                break;
            default:
                nightMode.check(R.id.rb_night_system);
                break;
        }
        nightMode.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rb_night_off) {
                AppPreferences.putStringPref("nightmode", "off");
                // AppCompat applies the new mode to running activities, which can recreate them,
                // this one included.
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            } else if (checkedId == R.id.rb_night_on) {
                AppPreferences.putStringPref("nightmode", "on");
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            } else {
                AppPreferences.putStringPref("nightmode", "system");
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
            }
        });

        SwitchCompat notification = findViewById(R.id.sw_notification);
        notification.setChecked(AppPreferences.getNotification());
        // Attached after setChecked, so showing the stored value does not write it back.
        notification.setOnCheckedChangeListener((button, checked) -> AppPreferences.setNotification(checked));

        SwitchCompat downloadThumbnail = findViewById(R.id.sw_download_thumbnail);
        downloadThumbnail.setChecked(AppPreferences.getDownloadThumbnail());
        downloadThumbnail.setOnCheckedChangeListener((button, checked) -> {
            AppPreferences.setDownloadThumbnail(checked);
            // ImageLoader is updated as well, so the running session follows the switch without a
            // restart.
            ImageLoader.setDownloadThumbnail(checked);
        });

        // Tied to this activity's lifecycle, so the callback is removed when the screen is
        // destroyed.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                close();
            }
        });
    }

    /** From API 33 MainActivity finished when Settings opened, so it is started again. */
    private void close() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate takes the same path as back; returning true consumes
        // the event.
        if (item.getItemId() == android.R.id.home) {
            close();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
