/*
 * Opens a song list screen. onCreate locks the drawer and turns the toolbar into a back arrow. It
 * then reads the intent extras, puts a SongByCategoryFragment into the content frame and refreshes
 * the banner. The system back gesture and the toolbar arrow both go through handleBackPress, so
 * the panel rule holds for either one. Subclasses change only where the title, type and id come
 * from, by overriding showSongs().
 */
package com.alrerix.music7080.activity;

import android.os.Bundle;

import androidx.activity.OnBackPressedCallback;
import androidx.drawerlayout.widget.DrawerLayout;

import com.alrerix.music7080.R;
import com.sothree.slidinguppanel.PanelState;

import java.util.Objects;

import app.ui.SongByCategoryFragment;

/**
 * Songs of one category, recommendation or new list (extras "type", "id" and "name"), shown by
 * SongByCategoryFragment in the base activity's content frame under the player panel.
 */
public class SongByCatActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered with this activity as owner, so the callback is removed when the activity is
        // destroyed. The true argument keeps it enabled, so it takes every back event.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                handleBackPress();
            }
        });
        // Locked closed so a swipe from the screen edge cannot open the drawer. The toolbar's
        // navigation button serves as the back arrow instead.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_keyboard_backspace);
        toolbar.setNavigationOnClickListener(v -> handleBackPress());
        showSongs();
        refreshAdBannerAsync();
    }

    protected void showSongs() {
        showSongs(getIntent().getStringExtra("name"), getIntent().getStringExtra("type"), getIntent().getStringExtra("id"));
    }

    /**
     * The list type picks the server request (see SongByCategoryFragment); type and id together
     * are the key of the play queue this list fills.
     */
    protected void showSongs(String title, String type, String id) {
        Objects.requireNonNull(getSupportActionBar()).setTitle(title);
        // The call uses replace rather than add, so a second call swaps the list instead of
        // stacking fragments in the frame.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, SongByCategoryFragment.newInstance(type, id))
                .commit();
    }

    /**
     * Back collapses an expanded player panel first, then closes the screen.
     */
    public void handleBackPress() {
        if (slidingPanel.getPanelState() == PanelState.EXPANDED) {
            slidingPanel.setPanelState(PanelState.COLLAPSED);
        } else {
            finish();
        }
    }
}
