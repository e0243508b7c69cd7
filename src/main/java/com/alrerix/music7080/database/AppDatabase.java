/*
 * Room database type whose abstract accessors each hand out one DAO, covering downloads, songs,
 * online and offline playlists, their song lists and recent tracks; Room generates the
 * implementing class, so DAOs come only from a Room-built instance.
 */
package com.alrerix.music7080.database;

import download.DownloadDao;
import androidx.room.RoomDatabase;
import app.playlist.db.PlaylistSongDao;
import app.playlist.db.OfflineSongDao;
import playlist2.OfflinePlaylistDao;
import playlist2.PlaylistDao;
import app.recenttracks.OfflineDao;
import app.recenttracks.RecentDao;
import app.song.SongDao;

public abstract class AppDatabase extends RoomDatabase {
    public abstract DownloadDao downloadDao();

    public abstract SongDao favoriteDao();

    public abstract PlaylistDao playlistDao();

    public abstract OfflinePlaylistDao playlistOffDao();

    public abstract PlaylistSongDao playlistSongDao();

    public abstract OfflineSongDao playlistSongOffDao();

    public abstract RecentDao recentDao();

    public abstract OfflineDao recentOffDao();
}
