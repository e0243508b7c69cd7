package com.alrerix.music7080.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.room.InvalidationTracker;
import download.DownloadDao;
import download.DownloadDaoImpl;
import app.song.SongDao;
import app.song.SongDaoImpl;
import m3.f_2;
import m3.q_2;
import m3.s_2;
import playlist2.OfflinePlaylistDao;
import playlist2.OfflinePlaylistDaoImpl;
import playlist2.PlaylistDao;
import playlist2.PlaylistDaoImpl;
import q3.g_2;
import q3.h_2;
import app.recenttracks.OfflineDao;
import app.recenttracks.OfflineDaoImpl;
import app.recenttracks.RecentDao;
import app.recenttracks.RecentDaoImpl;
import app.playlist.db.OfflineSongDaoImpl;
import app.playlist.db.PlaylistSongDao;
import app.playlist.db.PlaylistSongDao2;
import app.playlist.db.PlaylistSongDaoImpl;

/**
 * "unchecked" covers the raw HashSet, Set, List and Map types used in g(), o() and j().
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Each DAO field starts null and is filled once by its accessor; volatile lets a thread that
  // skips the lock still see the fully built instance.
  private volatile PlaylistSongDao _playlistSongDao;

  private volatile PlaylistSongDao2 _playlistSongOffDao;

  private volatile PlaylistDao _playlistDao;

  private volatile OfflinePlaylistDao _playlistOffDao;

  private volatile RecentDao _recentDao;

  private volatile OfflineDao _recentOffDao;

  private volatile SongDao _favoriteDao;

  private volatile DownloadDao _downloadDao;

  // Builds the open helper that creates, opens and validates the schema (version 11).
  @Override
  protected h_2 h(final f_2 config) {
    final s_2 _openHelper = new s_2(config, new s_2.b_2(11) {
      // Creates all tables.
      @Override
      public void a(final g_2 db) {
        // Each CREATE statement must stay column-for-column identical to its map in g(), or
        // validation fails on the next open. The two playlistsong tables carry pid, download
        // carries tempid, and recent, recent_offline and song have neither.
        db.w("CREATE TABLE IF NOT EXISTS `playlistsong` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sid` TEXT, `title` TEXT, `description` TEXT, `artist` TEXT, `duration` TEXT, `url` TEXT, `image` TEXT, `image_small` TEXT, `cid` TEXT, `cname` TEXT, `total_rate` TEXT, `avg_rate` TEXT, `views` TEXT, `downloads` TEXT, `sound_uri` TEXT, `sound_secret_token` TEXT, `sound_client_id` TEXT, `sound_app_version` TEXT, `lyrics` TEXT, `pid` TEXT)");
        db.w("CREATE TABLE IF NOT EXISTS `playlistsong_offline` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sid` TEXT, `title` TEXT, `description` TEXT, `artist` TEXT, `duration` TEXT, `url` TEXT, `image` TEXT, `image_small` TEXT, `cid` TEXT, `cname` TEXT, `total_rate` TEXT, `avg_rate` TEXT, `views` TEXT, `downloads` TEXT, `sound_uri` TEXT, `sound_secret_token` TEXT, `sound_client_id` TEXT, `sound_app_version` TEXT, `lyrics` TEXT, `pid` TEXT)");
        db.w("CREATE TABLE IF NOT EXISTS `playlist` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT)");
        db.w("CREATE TABLE IF NOT EXISTS `playlist_offline` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT)");
        db.w("CREATE TABLE IF NOT EXISTS `recent` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sid` TEXT, `title` TEXT, `description` TEXT, `artist` TEXT, `duration` TEXT, `url` TEXT, `image` TEXT, `image_small` TEXT, `cid` TEXT, `cname` TEXT, `total_rate` TEXT, `avg_rate` TEXT, `views` TEXT, `downloads` TEXT, `sound_uri` TEXT, `sound_secret_token` TEXT, `sound_client_id` TEXT, `sound_app_version` TEXT, `lyrics` TEXT)");
        db.w("CREATE TABLE IF NOT EXISTS `recent_offline` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sid` TEXT, `title` TEXT, `description` TEXT, `artist` TEXT, `duration` TEXT, `url` TEXT, `image` TEXT, `image_small` TEXT, `cid` TEXT, `cname` TEXT, `total_rate` TEXT, `avg_rate` TEXT, `views` TEXT, `downloads` TEXT, `sound_uri` TEXT, `sound_secret_token` TEXT, `sound_client_id` TEXT, `sound_app_version` TEXT, `lyrics` TEXT)");
        db.w("CREATE TABLE IF NOT EXISTS `song` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sid` TEXT, `title` TEXT, `description` TEXT, `artist` TEXT, `duration` TEXT, `url` TEXT, `image` TEXT, `image_small` TEXT, `cid` TEXT, `cname` TEXT, `total_rate` TEXT, `avg_rate` TEXT, `views` TEXT, `downloads` TEXT, `sound_uri` TEXT, `sound_secret_token` TEXT, `sound_client_id` TEXT, `sound_app_version` TEXT, `lyrics` TEXT)");
        db.w("CREATE TABLE IF NOT EXISTS `download` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sid` TEXT, `title` TEXT, `description` TEXT, `artist` TEXT, `duration` TEXT, `url` TEXT, `image` TEXT, `image_small` TEXT, `cid` TEXT, `cname` TEXT, `total_rate` TEXT, `avg_rate` TEXT, `views` TEXT, `downloads` TEXT, `sound_uri` TEXT, `sound_secret_token` TEXT, `sound_client_id` TEXT, `sound_app_version` TEXT, `tempid` TEXT, `lyrics` TEXT)");
        // IF NOT EXISTS keeps this from failing when the bookkeeping table is already there.
        db.w("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash is the same literal as the first hash string passed to the s_2 constructor
        // below; change both together or neither. Row id 42 is written with INSERT OR REPLACE, so
        // the table keeps one row that is overwritten each time this method runs.
        db.w("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd4e9161a8b0483b6a4a11a242bb38a97')");
      }

      // Drops all tables and notifies the registered callbacks.
      @Override
      public void b(final g_2 db) {
        // The drop list names the same eight tables that a() creates; room_master_table is left in
        // place and its row is replaced when a() runs again.
        db.w("DROP TABLE IF EXISTS `playlistsong`");
        db.w("DROP TABLE IF EXISTS `playlistsong_offline`");
        db.w("DROP TABLE IF EXISTS `playlist`");
        db.w("DROP TABLE IF EXISTS `playlist_offline`");
        db.w("DROP TABLE IF EXISTS `recent`");
        db.w("DROP TABLE IF EXISTS `recent_offline`");
        db.w("DROP TABLE IF EXISTS `song`");
        db.w("DROP TABLE IF EXISTS `download`");
        // The callback list in h may be null, in which case no callback is notified.
        final List<? extends q_2.b_2> _callbacks = AppDatabase_Impl.this.h;
        if (_callbacks != null) {
          for (q_2.b_2 _callback : _callbacks) {
            _callback.b(db);
          }
        }
      }

      // Notifies the registered callbacks that the database was created.
      @Override
      public void c(final g_2 db) {
        // Runs each callback's a after creation; a null list means no callbacks.
        final List<? extends q_2.b_2> _callbacks = AppDatabase_Impl.this.h;
        if (_callbacks != null) {
          for (q_2.b_2 _callback : _callbacks) {
            _callback.a(db);
          }
        }
      }

      // Keeps the opened database and notifies the registered callbacks.
      @Override
      public void d(final g_2 db) {
        // The database is stored in field a and passed to u before any callback's c runs, so
        // callbacks see the instance already holding the open database.
        AppDatabase_Impl.this.a = db;
        AppDatabase_Impl.this.u(db);
        final List<? extends q_2.b_2> _callbacks = AppDatabase_Impl.this.h;
        if (_callbacks != null) {
          for (q_2.b_2 _callback : _callbacks) {
            _callback.c(db);
          }
        }
      }

      @Override
      public void e(final g_2 db) {
      }

      @Override
      public void f(final g_2 db) {
        o3.b_2.a(db);
      }

      // Compares every table in the database with the expected schema.
      @Override
      public s_2.c_2 g(final g_2 db) {
        // The capacity equals the column count: id plus 19 shared TEXT columns plus pid makes 21.
        // The third argument is true and the fourth is 1 only for id, matching its NOT NULL and
        // single-column PRIMARY KEY in the CREATE statement; every other column is a nullable TEXT
        // with 0.
        final HashMap<String, o3.d_2.a_2> _columnsPlaylistsong = new HashMap<String, o3.d_2.a_2>(21);
        _columnsPlaylistsong.put("id", new o3.d_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsPlaylistsong.put("sid", new o3.d_2.a_2("sid", "TEXT", false, 0, null, 1));
        _columnsPlaylistsong.put("title", new o3.d_2.a_2("title", "TEXT", false, 0, null, 1));
        _columnsPlaylistsong.put("description", new o3.d_2.a_2("description", "TEXT", false, 0, null, 1));
        _columnsPlaylistsong.put("artist", new o3.d_2.a_2("artist", "TEXT", false, 0, null, 1));
        _columnsPlaylistsong.put("duration", new o3.d_2.a_2("duration", "TEXT", false, 0, null, 1));
        _columnsPlaylistsong.put("url", new o3.d_2.a_2("url", "TEXT", false, 0, null, 1));
        _columnsPlaylistsong.put("image", new o3.d_2.a_2("image", "TEXT", false, 0, null, 1));
        _columnsPlaylistsong.put("image_small", new o3.d_2.a_2("image_small", "TEXT", false, 0, null, 1));
        _columnsPlaylistsong.put("cid", new o3.d_2.a_2("cid", "TEXT", false, 0, null, 1));
        _columnsPlaylistsong.put("cname", new o3.d_2.a_2("cname", "TEXT", false, 0, null, 1));
        _columnsPlaylistsong.put("total_rate", new o3.d_2.a_2("total_rate", "TEXT", false, 0, null, 1));
        _columnsPlaylistsong.put("avg_rate", new o3.d_2.a_2("avg_rate", "TEXT", false, 0, null, 1));
        _columnsPlaylistsong.put("views", new o3.d_2.a_2("views", "TEXT", false, 0, null, 1));
        _columnsPlaylistsong.put("downloads", new o3.d_2.a_2("downloads", "TEXT", false, 0, null, 1));
        _columnsPlaylistsong.put("sound_uri", new o3.d_2.a_2("sound_uri", "TEXT", false, 0, null, 1));
        _columnsPlaylistsong.put("sound_secret_token", new o3.d_2.a_2("sound_secret_token", "TEXT", false, 0, null, 1));
        _columnsPlaylistsong.put("sound_client_id", new o3.d_2.a_2("sound_client_id", "TEXT", false, 0, null, 1));
        _columnsPlaylistsong.put("sound_app_version", new o3.d_2.a_2("sound_app_version", "TEXT", false, 0, null, 1));
        _columnsPlaylistsong.put("lyrics", new o3.d_2.a_2("lyrics", "TEXT", false, 0, null, 1));
        _columnsPlaylistsong.put("pid", new o3.d_2.a_2("pid", "TEXT", false, 0, null, 1));
        // No foreign keys or indices are expected, so an index added to the CREATE statement must
        // also appear here or the comparison fails.
        final HashSet _foreignKeysPlaylistsong = new HashSet<>(0);
        final HashSet _indicesPlaylistsong = new HashSet<>(0);
        final o3.d_2 _infoPlaylistsong = new o3.d_2("playlistsong", _columnsPlaylistsong, _foreignKeysPlaylistsong, _indicesPlaylistsong);
        // The found side is read from the live database by table name, so a missing table or an
        // extra column makes equals return false.
        final o3.d_2 _existingPlaylistsong = o3.d_2.a(db, "playlistsong");
        // The first table that differs ends the check and is the only one reported; the tables
        // after it are not examined on that pass.
        if (!_infoPlaylistsong.equals(_existingPlaylistsong)) {
          // The message names the table and an entity class path, followed by the expected and
          // found descriptions for comparison.
          return new s_2.c_2(false, "playlistsong(com.alrerix.music7080.database.song.PlaylistSongEntity).\n"
                  + " Expected:\n" + _infoPlaylistsong + "\n"
                  + " Found:\n" + _existingPlaylistsong);
        }
        final HashMap<String, o3.d_2.a_2> _columnsPlaylistsongOffline = new HashMap<String, o3.d_2.a_2>(21);
        _columnsPlaylistsongOffline.put("id", new o3.d_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsPlaylistsongOffline.put("sid", new o3.d_2.a_2("sid", "TEXT", false, 0, null, 1));
        _columnsPlaylistsongOffline.put("title", new o3.d_2.a_2("title", "TEXT", false, 0, null, 1));
        _columnsPlaylistsongOffline.put("description", new o3.d_2.a_2("description", "TEXT", false, 0, null, 1));
        _columnsPlaylistsongOffline.put("artist", new o3.d_2.a_2("artist", "TEXT", false, 0, null, 1));
        _columnsPlaylistsongOffline.put("duration", new o3.d_2.a_2("duration", "TEXT", false, 0, null, 1));
        _columnsPlaylistsongOffline.put("url", new o3.d_2.a_2("url", "TEXT", false, 0, null, 1));
        _columnsPlaylistsongOffline.put("image", new o3.d_2.a_2("image", "TEXT", false, 0, null, 1));
        _columnsPlaylistsongOffline.put("image_small", new o3.d_2.a_2("image_small", "TEXT", false, 0, null, 1));
        _columnsPlaylistsongOffline.put("cid", new o3.d_2.a_2("cid", "TEXT", false, 0, null, 1));
        _columnsPlaylistsongOffline.put("cname", new o3.d_2.a_2("cname", "TEXT", false, 0, null, 1));
        _columnsPlaylistsongOffline.put("total_rate", new o3.d_2.a_2("total_rate", "TEXT", false, 0, null, 1));
        _columnsPlaylistsongOffline.put("avg_rate", new o3.d_2.a_2("avg_rate", "TEXT", false, 0, null, 1));
        _columnsPlaylistsongOffline.put("views", new o3.d_2.a_2("views", "TEXT", false, 0, null, 1));
        _columnsPlaylistsongOffline.put("downloads", new o3.d_2.a_2("downloads", "TEXT", false, 0, null, 1));
        _columnsPlaylistsongOffline.put("sound_uri", new o3.d_2.a_2("sound_uri", "TEXT", false, 0, null, 1));
        _columnsPlaylistsongOffline.put("sound_secret_token", new o3.d_2.a_2("sound_secret_token", "TEXT", false, 0, null, 1));
        _columnsPlaylistsongOffline.put("sound_client_id", new o3.d_2.a_2("sound_client_id", "TEXT", false, 0, null, 1));
        _columnsPlaylistsongOffline.put("sound_app_version", new o3.d_2.a_2("sound_app_version", "TEXT", false, 0, null, 1));
        _columnsPlaylistsongOffline.put("lyrics", new o3.d_2.a_2("lyrics", "TEXT", false, 0, null, 1));
        _columnsPlaylistsongOffline.put("pid", new o3.d_2.a_2("pid", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysPlaylistsongOffline = new HashSet<>(0);
        final HashSet _indicesPlaylistsongOffline = new HashSet<>(0);
        final o3.d_2 _infoPlaylistsongOffline = new o3.d_2("playlistsong_offline", _columnsPlaylistsongOffline, _foreignKeysPlaylistsongOffline, _indicesPlaylistsongOffline);
        final o3.d_2 _existingPlaylistsongOffline = o3.d_2.a(db, "playlistsong_offline");
        if (!_infoPlaylistsongOffline.equals(_existingPlaylistsongOffline)) {
          return new s_2.c_2(false, "playlistsong_offline(com.alrerix.music7080.database.song.PlaylistSongOffEntity).\n"
                  + " Expected:\n" + _infoPlaylistsongOffline + "\n"
                  + " Found:\n" + _existingPlaylistsongOffline);
        }
        // Two columns, id and name.
        final HashMap<String, o3.d_2.a_2> _columnsPlaylist = new HashMap<String, o3.d_2.a_2>(2);
        _columnsPlaylist.put("id", new o3.d_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsPlaylist.put("name", new o3.d_2.a_2("name", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysPlaylist = new HashSet<>(0);
        final HashSet _indicesPlaylist = new HashSet<>(0);
        final o3.d_2 _infoPlaylist = new o3.d_2("playlist", _columnsPlaylist, _foreignKeysPlaylist, _indicesPlaylist);
        final o3.d_2 _existingPlaylist = o3.d_2.a(db, "playlist");
        if (!_infoPlaylist.equals(_existingPlaylist)) {
          return new s_2.c_2(false, "playlist(com.alrerix.music7080.database.playlist.PlaylistEntity).\n"
                  + " Expected:\n" + _infoPlaylist + "\n"
                  + " Found:\n" + _existingPlaylist);
        }
        final HashMap<String, o3.d_2.a_2> _columnsPlaylistOffline = new HashMap<String, o3.d_2.a_2>(2);
        _columnsPlaylistOffline.put("id", new o3.d_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsPlaylistOffline.put("name", new o3.d_2.a_2("name", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysPlaylistOffline = new HashSet<>(0);
        final HashSet _indicesPlaylistOffline = new HashSet<>(0);
        final o3.d_2 _infoPlaylistOffline = new o3.d_2("playlist_offline", _columnsPlaylistOffline, _foreignKeysPlaylistOffline, _indicesPlaylistOffline);
        final o3.d_2 _existingPlaylistOffline = o3.d_2.a(db, "playlist_offline");
        if (!_infoPlaylistOffline.equals(_existingPlaylistOffline)) {
          return new s_2.c_2(false, "playlist_offline(com.alrerix.music7080.database.playlist.PlaylistOffEntity).\n"
                  + " Expected:\n" + _infoPlaylistOffline + "\n"
                  + " Found:\n" + _existingPlaylistOffline);
        }
        // 20 columns: the shared set without pid.
        final HashMap<String, o3.d_2.a_2> _columnsRecent = new HashMap<String, o3.d_2.a_2>(20);
        _columnsRecent.put("id", new o3.d_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsRecent.put("sid", new o3.d_2.a_2("sid", "TEXT", false, 0, null, 1));
        _columnsRecent.put("title", new o3.d_2.a_2("title", "TEXT", false, 0, null, 1));
        _columnsRecent.put("description", new o3.d_2.a_2("description", "TEXT", false, 0, null, 1));
        _columnsRecent.put("artist", new o3.d_2.a_2("artist", "TEXT", false, 0, null, 1));
        _columnsRecent.put("duration", new o3.d_2.a_2("duration", "TEXT", false, 0, null, 1));
        _columnsRecent.put("url", new o3.d_2.a_2("url", "TEXT", false, 0, null, 1));
        _columnsRecent.put("image", new o3.d_2.a_2("image", "TEXT", false, 0, null, 1));
        _columnsRecent.put("image_small", new o3.d_2.a_2("image_small", "TEXT", false, 0, null, 1));
        _columnsRecent.put("cid", new o3.d_2.a_2("cid", "TEXT", false, 0, null, 1));
        _columnsRecent.put("cname", new o3.d_2.a_2("cname", "TEXT", false, 0, null, 1));
        _columnsRecent.put("total_rate", new o3.d_2.a_2("total_rate", "TEXT", false, 0, null, 1));
        _columnsRecent.put("avg_rate", new o3.d_2.a_2("avg_rate", "TEXT", false, 0, null, 1));
        _columnsRecent.put("views", new o3.d_2.a_2("views", "TEXT", false, 0, null, 1));
        _columnsRecent.put("downloads", new o3.d_2.a_2("downloads", "TEXT", false, 0, null, 1));
        _columnsRecent.put("sound_uri", new o3.d_2.a_2("sound_uri", "TEXT", false, 0, null, 1));
        _columnsRecent.put("sound_secret_token", new o3.d_2.a_2("sound_secret_token", "TEXT", false, 0, null, 1));
        _columnsRecent.put("sound_client_id", new o3.d_2.a_2("sound_client_id", "TEXT", false, 0, null, 1));
        _columnsRecent.put("sound_app_version", new o3.d_2.a_2("sound_app_version", "TEXT", false, 0, null, 1));
        _columnsRecent.put("lyrics", new o3.d_2.a_2("lyrics", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysRecent = new HashSet<>(0);
        final HashSet _indicesRecent = new HashSet<>(0);
        final o3.d_2 _infoRecent = new o3.d_2("recent", _columnsRecent, _foreignKeysRecent, _indicesRecent);
        final o3.d_2 _existingRecent = o3.d_2.a(db, "recent");
        if (!_infoRecent.equals(_existingRecent)) {
          return new s_2.c_2(false, "recent(com.alrerix.music7080.database.recent.RecentEntity).\n"
                  + " Expected:\n" + _infoRecent + "\n"
                  + " Found:\n" + _existingRecent);
        }
        final HashMap<String, o3.d_2.a_2> _columnsRecentOffline = new HashMap<String, o3.d_2.a_2>(20);
        _columnsRecentOffline.put("id", new o3.d_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsRecentOffline.put("sid", new o3.d_2.a_2("sid", "TEXT", false, 0, null, 1));
        _columnsRecentOffline.put("title", new o3.d_2.a_2("title", "TEXT", false, 0, null, 1));
        _columnsRecentOffline.put("description", new o3.d_2.a_2("description", "TEXT", false, 0, null, 1));
        _columnsRecentOffline.put("artist", new o3.d_2.a_2("artist", "TEXT", false, 0, null, 1));
        _columnsRecentOffline.put("duration", new o3.d_2.a_2("duration", "TEXT", false, 0, null, 1));
        _columnsRecentOffline.put("url", new o3.d_2.a_2("url", "TEXT", false, 0, null, 1));
        _columnsRecentOffline.put("image", new o3.d_2.a_2("image", "TEXT", false, 0, null, 1));
        _columnsRecentOffline.put("image_small", new o3.d_2.a_2("image_small", "TEXT", false, 0, null, 1));
        _columnsRecentOffline.put("cid", new o3.d_2.a_2("cid", "TEXT", false, 0, null, 1));
        _columnsRecentOffline.put("cname", new o3.d_2.a_2("cname", "TEXT", false, 0, null, 1));
        _columnsRecentOffline.put("total_rate", new o3.d_2.a_2("total_rate", "TEXT", false, 0, null, 1));
        _columnsRecentOffline.put("avg_rate", new o3.d_2.a_2("avg_rate", "TEXT", false, 0, null, 1));
        _columnsRecentOffline.put("views", new o3.d_2.a_2("views", "TEXT", false, 0, null, 1));
        _columnsRecentOffline.put("downloads", new o3.d_2.a_2("downloads", "TEXT", false, 0, null, 1));
        _columnsRecentOffline.put("sound_uri", new o3.d_2.a_2("sound_uri", "TEXT", false, 0, null, 1));
        _columnsRecentOffline.put("sound_secret_token", new o3.d_2.a_2("sound_secret_token", "TEXT", false, 0, null, 1));
        _columnsRecentOffline.put("sound_client_id", new o3.d_2.a_2("sound_client_id", "TEXT", false, 0, null, 1));
        _columnsRecentOffline.put("sound_app_version", new o3.d_2.a_2("sound_app_version", "TEXT", false, 0, null, 1));
        _columnsRecentOffline.put("lyrics", new o3.d_2.a_2("lyrics", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysRecentOffline = new HashSet<>(0);
        final HashSet _indicesRecentOffline = new HashSet<>(0);
        final o3.d_2 _infoRecentOffline = new o3.d_2("recent_offline", _columnsRecentOffline, _foreignKeysRecentOffline, _indicesRecentOffline);
        final o3.d_2 _existingRecentOffline = o3.d_2.a(db, "recent_offline");
        if (!_infoRecentOffline.equals(_existingRecentOffline)) {
          return new s_2.c_2(false, "recent_offline(com.alrerix.music7080.database.recent.RecentOffEntity).\n"
                  + " Expected:\n" + _infoRecentOffline + "\n"
                  + " Found:\n" + _existingRecentOffline);
        }
        final HashMap<String, o3.d_2.a_2> _columnsSong = new HashMap<String, o3.d_2.a_2>(20);
        _columnsSong.put("id", new o3.d_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsSong.put("sid", new o3.d_2.a_2("sid", "TEXT", false, 0, null, 1));
        _columnsSong.put("title", new o3.d_2.a_2("title", "TEXT", false, 0, null, 1));
        _columnsSong.put("description", new o3.d_2.a_2("description", "TEXT", false, 0, null, 1));
        _columnsSong.put("artist", new o3.d_2.a_2("artist", "TEXT", false, 0, null, 1));
        _columnsSong.put("duration", new o3.d_2.a_2("duration", "TEXT", false, 0, null, 1));
        _columnsSong.put("url", new o3.d_2.a_2("url", "TEXT", false, 0, null, 1));
        _columnsSong.put("image", new o3.d_2.a_2("image", "TEXT", false, 0, null, 1));
        _columnsSong.put("image_small", new o3.d_2.a_2("image_small", "TEXT", false, 0, null, 1));
        _columnsSong.put("cid", new o3.d_2.a_2("cid", "TEXT", false, 0, null, 1));
        _columnsSong.put("cname", new o3.d_2.a_2("cname", "TEXT", false, 0, null, 1));
        _columnsSong.put("total_rate", new o3.d_2.a_2("total_rate", "TEXT", false, 0, null, 1));
        _columnsSong.put("avg_rate", new o3.d_2.a_2("avg_rate", "TEXT", false, 0, null, 1));
        _columnsSong.put("views", new o3.d_2.a_2("views", "TEXT", false, 0, null, 1));
        _columnsSong.put("downloads", new o3.d_2.a_2("downloads", "TEXT", false, 0, null, 1));
        _columnsSong.put("sound_uri", new o3.d_2.a_2("sound_uri", "TEXT", false, 0, null, 1));
        _columnsSong.put("sound_secret_token", new o3.d_2.a_2("sound_secret_token", "TEXT", false, 0, null, 1));
        _columnsSong.put("sound_client_id", new o3.d_2.a_2("sound_client_id", "TEXT", false, 0, null, 1));
        _columnsSong.put("sound_app_version", new o3.d_2.a_2("sound_app_version", "TEXT", false, 0, null, 1));
        _columnsSong.put("lyrics", new o3.d_2.a_2("lyrics", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysSong = new HashSet<>(0);
        final HashSet _indicesSong = new HashSet<>(0);
        final o3.d_2 _infoSong = new o3.d_2("song", _columnsSong, _foreignKeysSong, _indicesSong);
        final o3.d_2 _existingSong = o3.d_2.a(db, "song");
        if (!_infoSong.equals(_existingSong)) {
          return new s_2.c_2(false, "song(com.alrerix.music7080.database.favorite.FavoriteEntity).\n"
                  + " Expected:\n" + _infoSong + "\n"
                  + " Found:\n" + _existingSong);
        }
        // 21 columns: the shared set plus tempid, placed just before lyrics as in the CREATE
        // statement.
        final HashMap<String, o3.d_2.a_2> _columnsDownload = new HashMap<String, o3.d_2.a_2>(21);
        _columnsDownload.put("id", new o3.d_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsDownload.put("sid", new o3.d_2.a_2("sid", "TEXT", false, 0, null, 1));
        _columnsDownload.put("title", new o3.d_2.a_2("title", "TEXT", false, 0, null, 1));
        _columnsDownload.put("description", new o3.d_2.a_2("description", "TEXT", false, 0, null, 1));
        _columnsDownload.put("artist", new o3.d_2.a_2("artist", "TEXT", false, 0, null, 1));
        _columnsDownload.put("duration", new o3.d_2.a_2("duration", "TEXT", false, 0, null, 1));
        _columnsDownload.put("url", new o3.d_2.a_2("url", "TEXT", false, 0, null, 1));
        _columnsDownload.put("image", new o3.d_2.a_2("image", "TEXT", false, 0, null, 1));
        _columnsDownload.put("image_small", new o3.d_2.a_2("image_small", "TEXT", false, 0, null, 1));
        _columnsDownload.put("cid", new o3.d_2.a_2("cid", "TEXT", false, 0, null, 1));
        _columnsDownload.put("cname", new o3.d_2.a_2("cname", "TEXT", false, 0, null, 1));
        _columnsDownload.put("total_rate", new o3.d_2.a_2("total_rate", "TEXT", false, 0, null, 1));
        _columnsDownload.put("avg_rate", new o3.d_2.a_2("avg_rate", "TEXT", false, 0, null, 1));
        _columnsDownload.put("views", new o3.d_2.a_2("views", "TEXT", false, 0, null, 1));
        _columnsDownload.put("downloads", new o3.d_2.a_2("downloads", "TEXT", false, 0, null, 1));
        _columnsDownload.put("sound_uri", new o3.d_2.a_2("sound_uri", "TEXT", false, 0, null, 1));
        _columnsDownload.put("sound_secret_token", new o3.d_2.a_2("sound_secret_token", "TEXT", false, 0, null, 1));
        _columnsDownload.put("sound_client_id", new o3.d_2.a_2("sound_client_id", "TEXT", false, 0, null, 1));
        _columnsDownload.put("sound_app_version", new o3.d_2.a_2("sound_app_version", "TEXT", false, 0, null, 1));
        _columnsDownload.put("tempid", new o3.d_2.a_2("tempid", "TEXT", false, 0, null, 1));
        _columnsDownload.put("lyrics", new o3.d_2.a_2("lyrics", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysDownload = new HashSet<>(0);
        final HashSet _indicesDownload = new HashSet<>(0);
        final o3.d_2 _infoDownload = new o3.d_2("download", _columnsDownload, _foreignKeysDownload, _indicesDownload);
        final o3.d_2 _existingDownload = o3.d_2.a(db, "download");
        if (!_infoDownload.equals(_existingDownload)) {
          return new s_2.c_2(false, "download(com.alrerix.music7080.database.download.DownloadEntity).\n"
                  + " Expected:\n" + _infoDownload + "\n"
                  + " Found:\n" + _existingDownload);
        }
        // Reached only when all eight tables matched.
        return new s_2.c_2(true, null);
      }
    }, "d4e9161a8b0483b6a4a11a242bb38a97", "ba14f6ff299d7a8719ffe231f3bfc885");
    // The helper built above is handed to config.c together with config.a and config.b; this
    // method returns whatever config.c produces, not the s_2 instance itself.
    final h_2.b_2 _sqliteConfig = h_2.b_2.a(config.a).d(config.b).c(_openHelper).b();
    final h_2 _helper = config.c.a(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker g() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The listed names must match the eight created tables; no shadow tables or views are
    // declared, hence the two empty maps.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "playlistsong","playlistsong_offline","playlist","playlist_offline","recent","recent_offline","song","download");
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> p() {
    // One entry per DAO interface, keyed by the interface and valued by the list from a static
    // method on its implementing class; a new DAO needs both an accessor and an entry here.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(PlaylistSongDao.class, PlaylistSongDaoImpl.noSongs());
    _typeConvertersMap.put(PlaylistSongDao2.class, OfflineSongDaoImpl.emptyList());
    _typeConvertersMap.put(PlaylistDao.class, PlaylistDaoImpl.emptyList());
    _typeConvertersMap.put(OfflinePlaylistDao.class, OfflinePlaylistDaoImpl.emptyList());
    _typeConvertersMap.put(RecentDao.class, RecentDaoImpl.emptyList());
    _typeConvertersMap.put(OfflineDao.class, OfflineDaoImpl.emptyList());
    _typeConvertersMap.put(SongDao.class, SongDaoImpl.emptyList());
    _typeConvertersMap.put(DownloadDao.class, DownloadDaoImpl.emptyList());
    return _typeConvertersMap;
  }

  @Override
  public Set o() {
    // No auto-migration specs; each call returns a new empty set.
    final HashSet _autoMigrationSpecsSet = new HashSet<>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List j(final Map autoMigrationSpecs) {
    // No auto-migrations; the given map is not read and each call returns a new empty list.
    final List _autoMigrations = new ArrayList<>();
    return _autoMigrations;
  }

  // Returns the SongDao held in _favoriteDao. The unlocked check avoids taking the lock once the
  // DAO exists; the second check inside the lock keeps two racing threads from each creating an
  // instance. Every accessor locks on this, so they share one monitor.
  @Override
  public SongDao historyDao() {
    if (_favoriteDao != null) {
      return _favoriteDao;
    } else {
      synchronized(this) {
        if(_favoriteDao == null) {
          _favoriteDao = new SongDaoImpl(this);
        }
        return _favoriteDao;
      }
    }
  }

  // Returns the DownloadDao held in _downloadDao, built on first call under the same
  // double-checked lock.
  @Override
  public DownloadDao playlistDao() {
    if (_downloadDao != null) {
      return _downloadDao;
    } else {
      synchronized(this) {
        if(_downloadDao == null) {
          _downloadDao = new DownloadDaoImpl(this);
        }
        return _downloadDao;
      }
    }
  }

  // Returns the PlaylistDao held in _playlistDao, built on first call under the same
  // double-checked lock.
  @Override
  public PlaylistDao favoriteDao() {
    if (_playlistDao != null) {
      return _playlistDao;
    } else {
      synchronized(this) {
        if(_playlistDao == null) {
          _playlistDao = new PlaylistDaoImpl(this);
        }
        return _playlistDao;
      }
    }
  }

  // Returns the OfflinePlaylistDao held in _playlistOffDao, built on first call under the same
  // double-checked lock.
  @Override
  public OfflinePlaylistDao favoriteWriteDao() {
    if (_playlistOffDao != null) {
      return _playlistOffDao;
    } else {
      synchronized(this) {
        if(_playlistOffDao == null) {
          _playlistOffDao = new OfflinePlaylistDaoImpl(this);
        }
        return _playlistOffDao;
      }
    }
  }

  // Returns the PlaylistSongDao held in _playlistSongDao, built on first call under the same
  // double-checked lock.
  @Override
  public PlaylistSongDao songDao() {
    if (_playlistSongDao != null) {
      return _playlistSongDao;
    } else {
      synchronized(this) {
        if(_playlistSongDao == null) {
          _playlistSongDao = new PlaylistSongDaoImpl(this);
        }
        return _playlistSongDao;
      }
    }
  }

  // Returns the PlaylistSongDao2 held in _playlistSongOffDao, backed by OfflineSongDaoImpl, built
  // on first call under the same double-checked lock.
  @Override
  public PlaylistSongDao2 songWriteDao() {
    if (_playlistSongOffDao != null) {
      return _playlistSongOffDao;
    } else {
      synchronized(this) {
        if(_playlistSongOffDao == null) {
          _playlistSongOffDao = new OfflineSongDaoImpl(this);
        }
        return _playlistSongOffDao;
      }
    }
  }

  // Returns the RecentDao held in _recentDao, built on first call under the same double-checked
  // lock.
  @Override
  public RecentDao albumDao() {
    if (_recentDao != null) {
      return _recentDao;
    } else {
      synchronized(this) {
        if(_recentDao == null) {
          _recentDao = new RecentDaoImpl(this);
        }
        return _recentDao;
      }
    }
  }

  // Returns the OfflineDao held in _recentOffDao, built on first call under the same
  // double-checked lock.
  @Override
  public OfflineDao albumWriteDao() {
    if (_recentOffDao != null) {
      return _recentOffDao;
    } else {
      synchronized(this) {
        if(_recentOffDao == null) {
          _recentOffDao = new OfflineDaoImpl(this);
        }
        return _recentOffDao;
      }
    }
  }
}
