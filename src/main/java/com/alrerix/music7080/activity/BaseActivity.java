package com.alrerix.music7080.activity;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import model.FavoriteEvent;

/**
 * Base of the screens with the drawer and the player panel.
 */
public class BaseActivity extends AppCompatActivity {

    public static boolean isSkipping;

    public DrawerLayout drawerLayout;
    public NavigationView navigationView;
    public Toolbar toolbar;
    public SlidingUpPanelLayout slidingPanel;
    public Dialog exitDialog;
    public Dialog reviewDialog;
    public Dialog activeDialog;
    public int panelBottomHeight;
    public Boolean isConnected = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void updateSeekBar() {
    }

    public void refreshAdBannerAsync() {
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageChange(FavoriteEvent event) {
    }

    public void updateEqualizerState(boolean isPlaying) {
    }

    public void togglePlayback() {
    }

    public void togglePlaybackAction() {
    }

    public void startSleepCountdown(long triggerAtMillis) {
    }

    public void resumePlaybackAfterAd() {
    }

    public void pausePlaybackForAd() {
    }

    public void updatePlayerStatusAsync(boolean adLoaded) {
    }
}
