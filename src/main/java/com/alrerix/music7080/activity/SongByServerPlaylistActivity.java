/*
 * Reuses the category screen for a server playlist. The list type is the localized playlist
 * string, and the title and id come from the ServerPlaylist extra.
 */
package com.alrerix.music7080.activity;

import com.alrerix.music7080.R;

import model.ServerPlaylist;

/**
 * Songs of one server playlist (extra "item"), shown like a category's songs.
 */
public class SongByServerPlaylistActivity extends SongByCatActivity {

    @Override
    protected void showSongs() {
        ServerPlaylist item = (ServerPlaylist) getIntent().getSerializableExtra("item");
        showSongs(item.getName(), getString(R.string.playlist), item.getId());
    }
}
