package com.alrerix.music7080.database;

import download.DownloadDao;
import androidx.room.RoomDatabase;
import app.playlist.db.PlaylistSongDao;
import app.playlist.db.PlaylistSongDao2;
import playlist2.OfflinePlaylistDao;
import playlist2.PlaylistDao;
import app.recenttracks.OfflineDao;
import app.recenttracks.RecentDao;
import app.song.SongDao;

public abstract class AppDatabase extends RoomDatabase {
    public abstract DownloadDao playlistDao();

    public abstract SongDao historyDao();

    public abstract PlaylistDao favoriteDao();

    public abstract OfflinePlaylistDao favoriteWriteDao();

    public abstract PlaylistSongDao songDao();

    public abstract PlaylistSongDao2 songWriteDao();

    public abstract RecentDao albumDao();

    public abstract OfflineDao albumWriteDao();
}
