/*
 * Runs at launch. It counts the start, posts the app_config request on a background task, and on
 * the result either shows the update dialog or opens MainActivity and finishes itself.
 */
package com.alrerix.music7080.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.alrerix.music7080.R;
import com.alrerix.music7080.utils.AppConfig;
import com.alrerix.music7080.utils.AppPreferences;
import com.alrerix.music7080.utils.AppUiHelper;
import com.alrerix.music7080.utils.OkHttpUtils;

import async.AsyncLoadTask;
import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import logging.Logger;

/**
 * The launcher. It loads the config from the server, offers the update when the config asks,
 * and opens MainActivity. Without a config (server unreachable) MainActivity runs on the
 * AppConfig defaults. The player notification also opens it: with the screens already running
 * it only brings them to the front.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping before super hands the wrapped context to the activity, so layout inflation
        // goes through ViewPump's interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The isnoti extra marks a start from the player notification. When uiVisible is also
        // true, closing at once leaves the visible screen in front and skips a second config load.
        if (getIntent().getBooleanExtra("isnoti", false) && AppConfig.uiVisible) {
            finish();
            return;
        }
        setContentView(R.layout.activity_splash);
        // One token per start; MainActivity asks for a review on every reviewInterval-th token.
        AppPreferences.setInAppReviewToken(AppPreferences.getInAppReviewToken() + 1);
        new ConfigLoadTask().execute();
    }

    private void openMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    private class ConfigLoadTask extends AsyncLoadTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void param) {
            // Runs off the main thread. The returned string goes to onPostExecute; an exception
            // goes to onError instead.
            return OkHttpUtils.postString(AppConfig.baseUrl, new AppUiHelper(SplashActivity.this).buildRequest("app_config",
                    0, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", null));
        }

        @Override
        protected void onPostExecute(String json) {
            // The user may have left while the request ran, so nothing is opened on a finishing
            // activity.
            if (isFinishing()) {
                return;
            }
            // The parse runs first and fills AppConfig, so updateAvailable is read from the fresh
            // config. Any result other than 1 falls through to MainActivity.
            if (AppUiHelper.parseConfigJson(SplashActivity.this, json) == 1 && AppConfig.updateAvailable) {
                // Update opens the store; Cancel opens MainActivity, Exit closes the app.
                new AppUiHelper(SplashActivity.this).showUpdateDialog(AppConfig.updateDescription, true);
            } else {
                openMain();
            }
        }

        @Override
        protected void onError(Exception e) {
            Logger.tag("SplashActivity").error("%s", e.getMessage());
            if (!isFinishing()) {
                openMain();
            }
        }
    }
}
