/*
 * Shows the details of the song at AppConfig.currentIndex and lets the user send a written report
 * about it. onCreate fills the views from that Song: views, downloads, title, duration, cover,
 * average rating, and category (or artist). Submitting needs non-blank text,
 * AppConfig.reportEnabled and a connection. It then runs a ReportLoadTask whose SongCallback shows
 * the loading dialog in onStart and handles the server reply in onEnd. The back press, the toolbar
 * arrow and the home menu item all leave through closeScreen.
 */
package com.alrerix.music7080.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.network.task.ReportLoadTask;

import com.google.android.material.imageview.ShapeableImageView;
import com.alrerix.music7080.R;
import com.alrerix.music7080.utils.AppConfig;
import com.alrerix.music7080.utils.AppUiHelper;
import com.alrerix.music7080.utils.ImageLoader;

import android.app.ProgressDialog;

import listener.SongCallback;

import model.Song;

import java.util.Objects;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

/**
 * All fields are assigned in onCreate and used later without null checks, so every other method
 * relies on onCreate having run.
 */
public class ReportActivity extends AppCompatActivity {
    Toolbar toolbar;
    AppUiHelper util;
    ProgressDialog loadingDialog;
    RatingBar ratingBar;
    Song song;
    ShapeableImageView coverImage;
    EditText reportInput;
    TextView nameView, durationView, avgRateView, viewsView, downloadsView, categoryView;
    Button submitButton;

    @Override
    protected void attachBaseContext(Context base) {
        // The base context is wrapped before any resources are read, so getString and the layout
        // use the context ViewPumpContextWrapper supplies.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(base));
    }

    /**
     * Single exit point shared by the back callback, the toolbar navigation click and the home
     * menu item.
     */
    public void closeScreen() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callback is created enabled and registered with this activity as lifecycle owner, so
        // it handles every back press while the activity is alive.
        OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                closeScreen();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
        setContentView(R.layout.activity_report);
        // AppConfig.currentIndex must be a valid index into AppConfig.songs, or onCreate throws
        // here.
        song = AppConfig.songs.get(AppConfig.currentIndex);
        util = new AppUiHelper(this);
        util.applyStatusBarStyle(getWindow());
        util.applyNavigationBar(getWindow());
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage(getString(R.string.loading));
        toolbar = findViewById(R.id.toolbar_about);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // requireNonNull throws if no action bar exists; setSupportActionBar on the line above
        // normally provides one.
        Objects.requireNonNull(actionBar).setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(this::onNavigationClicked);
        submitButton = findViewById(R.id.button_report_submit);
        reportInput = findViewById(R.id.et_report);
        viewsView = findViewById(R.id.tv_report_song_views);
        downloadsView = findViewById(R.id.tv_report_song_downloads);
        nameView = findViewById(R.id.tv_report_song_name);
        durationView = findViewById(R.id.tv_report_song_duration);
        avgRateView = findViewById(R.id.tv_report_song_avg_rate);
        categoryView = findViewById(R.id.tv_report_song_cat);
        coverImage = findViewById(R.id.iv_report_song);
        ratingBar = findViewById(R.id.rb_report_song);
        // Views and downloads arrive as strings and are parsed as doubles. Non-numeric text throws
        // NumberFormatException and null throws NullPointerException, either of which ends
        // onCreate.
        viewsView.setText(util.formatCount(Double.parseDouble(song.getViews())));
        downloadsView.setText(util.formatCount(Double.parseDouble(song.getDownloads())));
        nameView.setText(song.getTitle());
        durationView.setText(song.getDuration());
        ImageLoader.load(song.getImageSmall())
                .tag("PICASSO_REPORTACTIVITY_TAG")
                .into(coverImage);
        avgRateView.setTypeface(avgRateView.getTypeface(), Typeface.BOLD);
        avgRateView.setText(song.getAverageRating());
        // The same average-rating string is shown as text and parsed as a float for the stars. A
        // value such as "3.5" fills three and a half stars, and non-numeric text throws.
        ratingBar.setRating(Float.parseFloat(song.getAverageRating()));
        // A song with no category name shows its artist in the category slot.
        if (song.getCategoryName() != null) {
            categoryView.setText(song.getCategoryName());
        } else {
            categoryView.setText(song.getArtist());
        }
        submitButton.setOnClickListener(this::onSubmitClicked);
    }

    private void onSubmitClicked(View v) {
        // Whitespace-only input counts as empty; the untrimmed text is what submitReport sends.
        // When reportEnabled is false and text is present, the click does nothing and shows no
        // message.
        if (reportInput.getText().toString().trim().isEmpty()) {
            AppUiHelper.showToast(this, getString(R.string.enter_report));
        } else if (AppConfig.reportEnabled) {
            submitReport();
        }
    }

    private void onNavigationClicked(View v) {
        closeScreen();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            closeScreen();
        }
        return super.onOptionsItemSelected(item);
    }

    public void submitReport() {
        // The device's ANDROID_ID is read on every submit and passed as a request field next to
        // the report text.
        String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        if (util.hasInternetConnection()) {
            // The "song_report" request carries 0 as its number argument, the song id in the
            // fourth slot, and the device id and report text as the last two strings; all other
            // slots are empty.
            new ReportLoadTask(new SongCallback() {
                @Override
                public void onStart() {
                    loadingDialog.show();
                }

                @Override
                public void onEnd(String status, String successCode, String message) {
                    loadingDialog.dismiss();
                    // Any status other than "1" shows a server error. The screen closes and shows
                    // the server's message only when the success code is also "1"; otherwise the
                    // dialog closes with no message.
                    if (status.equals("1")) {
                        if (successCode.equals("1")) {
                            finish();
                            AppUiHelper.showToast(ReportActivity.this, message);
                        }
                    } else {
                        AppUiHelper.showToast(ReportActivity.this, getString(R.string.err_server));
                    }
                }
            }, util.buildRequest("song_report",
                    0, "", song.getId(), "",
                    "", "", "", "",
                    "", "", "", "",
                    "", "", "", androidId, reportInput.getText().toString(), null)).execute();
        } else {
            // With no connection, no task is created and only a toast is shown.
            AppUiHelper.showToast(this, getString(R.string.err_internet_not_conn));
        }
    }
}
