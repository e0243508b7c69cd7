/*
 * Defines and opens a Room database of eight tables (playlistsong, playlistsong_offline, playlist,
 * playlist_offline, recent, recent_offline, song and download), each keyed by an autoincrementing
 * integer id with nullable text columns. createOpenHelper hands Room a delegate that creates these
 * tables, drops them, checks each one against an expected column map on open, and runs the
 * registered callbacks; a schema hash is kept in room_master_table. The eight table names recur in
 * createAllTables, dropAllTables, onValidateSchema, clearAllTables and createInvalidationTracker,
 * so adding or renaming a table means changing all five. Each of the eight DAO getters builds its
 * implementation on first call and returns that same instance afterwards.
 */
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
import androidx.room.DatabaseConfiguration;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import playlist2.OfflinePlaylistDao;
import playlist2.OfflinePlaylistDaoImpl;
import playlist2.PlaylistDao;
import playlist2.PlaylistDaoImpl;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import app.recenttracks.OfflineDao;
import app.recenttracks.OfflineDaoImpl;
import app.recenttracks.RecentDao;
import app.recenttracks.RecentDaoImpl;
import app.playlist.db.OfflineSongDaoImpl;
import app.playlist.db.PlaylistSongDao;
import app.playlist.db.OfflineSongDao;
import app.playlist.db.PlaylistSongDaoImpl;

/**
 * "unchecked" covers the raw HashSet, Set, List and Map types used in onValidateSchema(), getRequiredAutoMigrationSpecs() and getAutoMigrations().
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Each of the eight DAO fields starts null and is set once by its getter below, under
  // synchronized(this); volatile lets the getter's unlocked first read see an instance only after
  // its constructor has finished.
  private volatile PlaylistSongDao _playlistSongDao;

  // Set only by playlistSongOffDao().
  private volatile OfflineSongDao _playlistSongOffDao;

  // Set only by playlistDao().
  private volatile PlaylistDao _playlistDao;

  // Set only by playlistOffDao().
  private volatile OfflinePlaylistDao _playlistOffDao;

  // Set only by recentDao().
  private volatile RecentDao _recentDao;

  // Set only by recentOffDao().
  private volatile OfflineDao _recentOffDao;

  // Set only by favoriteDao(), which stores a SongDaoImpl here.
  private volatile SongDao _favoriteDao;

  // Set only by downloadDao().
  private volatile DownloadDao _downloadDao;

  // Builds the open helper that creates, opens and validates the schema (version 11).
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
    // The 11 given to the delegate becomes the helper's version, which the SQLite open helper
    // compares with the file's stored version to choose between create, upgrade, downgrade or a
    // plain open. On open, RoomOpenHelper compares the identity_hash read from room_master_table
    // with the first literal after the delegate and also accepts the second literal; if neither
    // matches, opening fails.
    final RoomOpenHelper _openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(11) {
      // Creates all tables.
      @Override
      public void createAllTables(final SupportSQLiteDatabase db) {
        // Each CREATE statement must stay column-for-column identical to its map in onValidateSchema(), or
        // validation fails on the next open. The two playlistsong tables carry pid, download
        // carries tempid, and recent, recent_offline and song have neither.
        db.execSQL("CREATE TABLE IF NOT EXISTS `playlistsong` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sid` TEXT, `title` TEXT, `description` TEXT, `artist` TEXT, `duration` TEXT, `url` TEXT, `image` TEXT, `image_small` TEXT, `cid` TEXT, `cname` TEXT, `total_rate` TEXT, `avg_rate` TEXT, `views` TEXT, `downloads` TEXT, `sound_uri` TEXT, `sound_secret_token` TEXT, `sound_client_id` TEXT, `sound_app_version` TEXT, `lyrics` TEXT, `pid` TEXT)");
        // playlistsong_offline repeats playlistsong's 21 columns exactly (id, the 19 shared text
        // columns, then pid); the two tables differ only in name.
        db.execSQL("CREATE TABLE IF NOT EXISTS `playlistsong_offline` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sid` TEXT, `title` TEXT, `description` TEXT, `artist` TEXT, `duration` TEXT, `url` TEXT, `image` TEXT, `image_small` TEXT, `cid` TEXT, `cname` TEXT, `total_rate` TEXT, `avg_rate` TEXT, `views` TEXT, `downloads` TEXT, `sound_uri` TEXT, `sound_secret_token` TEXT, `sound_client_id` TEXT, `sound_app_version` TEXT, `lyrics` TEXT, `pid` TEXT)");
        // playlist and playlist_offline hold just id and name, which is why their validation maps
        // below are sized 2.
        db.execSQL("CREATE TABLE IF NOT EXISTS `playlist` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `playlist_offline` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT)");
        // AUTOINCREMENT makes SQLite record the largest id ever issued for each table in
        // sqlite_sequence, so ids freed by deleted rows are not handed out again.
        db.execSQL("CREATE TABLE IF NOT EXISTS `recent` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sid` TEXT, `title` TEXT, `description` TEXT, `artist` TEXT, `duration` TEXT, `url` TEXT, `image` TEXT, `image_small` TEXT, `cid` TEXT, `cname` TEXT, `total_rate` TEXT, `avg_rate` TEXT, `views` TEXT, `downloads` TEXT, `sound_uri` TEXT, `sound_secret_token` TEXT, `sound_client_id` TEXT, `sound_app_version` TEXT, `lyrics` TEXT)");
        // recent_offline has the same 20 columns as recent: id plus the 19 shared text columns.
        db.execSQL("CREATE TABLE IF NOT EXISTS `recent_offline` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sid` TEXT, `title` TEXT, `description` TEXT, `artist` TEXT, `duration` TEXT, `url` TEXT, `image` TEXT, `image_small` TEXT, `cid` TEXT, `cname` TEXT, `total_rate` TEXT, `avg_rate` TEXT, `views` TEXT, `downloads` TEXT, `sound_uri` TEXT, `sound_secret_token` TEXT, `sound_client_id` TEXT, `sound_app_version` TEXT, `lyrics` TEXT)");
        // song uses that same 20-column layout but is validated as its own table against its own
        // map.
        db.execSQL("CREATE TABLE IF NOT EXISTS `song` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sid` TEXT, `title` TEXT, `description` TEXT, `artist` TEXT, `duration` TEXT, `url` TEXT, `image` TEXT, `image_small` TEXT, `cid` TEXT, `cname` TEXT, `total_rate` TEXT, `avg_rate` TEXT, `views` TEXT, `downloads` TEXT, `sound_uri` TEXT, `sound_secret_token` TEXT, `sound_client_id` TEXT, `sound_app_version` TEXT, `lyrics` TEXT)");
        // tempid sits between sound_app_version and lyrics. Column order inside the statement is
        // not checked, because validation compares name-keyed maps. Each column's name, type, NOT
        // NULL flag and primary-key position must still match.
        db.execSQL("CREATE TABLE IF NOT EXISTS `download` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sid` TEXT, `title` TEXT, `description` TEXT, `artist` TEXT, `duration` TEXT, `url` TEXT, `image` TEXT, `image_small` TEXT, `cid` TEXT, `cname` TEXT, `total_rate` TEXT, `avg_rate` TEXT, `views` TEXT, `downloads` TEXT, `sound_uri` TEXT, `sound_secret_token` TEXT, `sound_client_id` TEXT, `sound_app_version` TEXT, `tempid` TEXT, `lyrics` TEXT)");
        // room_master_table is not among the eight data tables, so clearAllTables and the
        // invalidation tracker never touch it.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash is the same literal as the first hash string passed to the RoomOpenHelper constructor
        // below; change both together or neither. Row id 42 is written with INSERT OR REPLACE, so
        // the table keeps one row that is overwritten each time this method runs.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd4e9161a8b0483b6a4a11a242bb38a97')");
      }

      // Drops all tables and notifies the registered callbacks.
      @Override
      public void dropAllTables(final SupportSQLiteDatabase db) {
        // The drop list names the same eight tables that createAllTables() creates; room_master_table is left in
        // place and its row is replaced when createAllTables() runs again.
        db.execSQL("DROP TABLE IF EXISTS `playlistsong`");
        // IF EXISTS lets the remaining drops go through even when a file lacks some of these
        // tables.
        db.execSQL("DROP TABLE IF EXISTS `playlistsong_offline`");
        db.execSQL("DROP TABLE IF EXISTS `playlist`");
        db.execSQL("DROP TABLE IF EXISTS `playlist_offline`");
        db.execSQL("DROP TABLE IF EXISTS `recent`");
        db.execSQL("DROP TABLE IF EXISTS `recent_offline`");
        db.execSQL("DROP TABLE IF EXISTS `song`");
        db.execSQL("DROP TABLE IF EXISTS `download`");
        // The callback list mCallbacks may be null, in which case no callback is notified.
        final List<? extends RoomDatabase.Callback> _callbacks = AppDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            // Each callback is told after the drops have run, when every row of the eight tables
            // is already gone.
            _callback.onDestructiveMigration(db);
          }
        }
      }

      // Notifies the registered callbacks that the database was created.
      @Override
      public void onCreate(final SupportSQLiteDatabase db) {
        // Runs each callback's onCreate after creation; a null list means no callbacks.
        final List<? extends RoomDatabase.Callback> _callbacks = AppDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      // Keeps the opened database and notifies the registered callbacks.
      @Override
      public void onOpen(final SupportSQLiteDatabase db) {
        // The database is stored in mDatabase and passed to internalInitInvalidationTracker before any callback's onOpen runs, so
        // callbacks see the instance already holding the open database.
        AppDatabase_Impl.this.mDatabase = db;
        // Sets up the tracker built by createInvalidationTracker on this connection; without it,
        // observers of the eight tables would not learn of writes made through it.
        AppDatabase_Impl.this.internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = AppDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      // Left empty: no work is done once a migration has finished.
      @Override
      public void onPostMigrate(final SupportSQLiteDatabase db) {
      }

      @Override
      public void onPreMigrate(final SupportSQLiteDatabase db) {
        // Runs before migrations and removes the triggers Room installs for FTS content syncing,
        // if any exist in the file.
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Compares every table in the database with the expected schema.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
        // Sized for 21 columns: id, the 19 shared text columns and pid. Each Column gives name,
        // affinity, NOT NULL flag, primary-key position and default value. So id reads INTEGER,
        // true, 1, while every other column reads TEXT, false, 0, with no default.
        final HashMap<String, TableInfo.Column> _columnsPlaylistsong = new HashMap<String, TableInfo.Column>(21);
        _columnsPlaylistsong.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsPlaylistsong.put("sid", new TableInfo.Column("sid", "TEXT", false, 0, null, 1));
        _columnsPlaylistsong.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsPlaylistsong.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
        _columnsPlaylistsong.put("artist", new TableInfo.Column("artist", "TEXT", false, 0, null, 1));
        _columnsPlaylistsong.put("duration", new TableInfo.Column("duration", "TEXT", false, 0, null, 1));
        _columnsPlaylistsong.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, 1));
        _columnsPlaylistsong.put("image", new TableInfo.Column("image", "TEXT", false, 0, null, 1));
        _columnsPlaylistsong.put("image_small", new TableInfo.Column("image_small", "TEXT", false, 0, null, 1));
        _columnsPlaylistsong.put("cid", new TableInfo.Column("cid", "TEXT", false, 0, null, 1));
        _columnsPlaylistsong.put("cname", new TableInfo.Column("cname", "TEXT", false, 0, null, 1));
        _columnsPlaylistsong.put("total_rate", new TableInfo.Column("total_rate", "TEXT", false, 0, null, 1));
        _columnsPlaylistsong.put("avg_rate", new TableInfo.Column("avg_rate", "TEXT", false, 0, null, 1));
        _columnsPlaylistsong.put("views", new TableInfo.Column("views", "TEXT", false, 0, null, 1));
        _columnsPlaylistsong.put("downloads", new TableInfo.Column("downloads", "TEXT", false, 0, null, 1));
        _columnsPlaylistsong.put("sound_uri", new TableInfo.Column("sound_uri", "TEXT", false, 0, null, 1));
        _columnsPlaylistsong.put("sound_secret_token", new TableInfo.Column("sound_secret_token", "TEXT", false, 0, null, 1));
        _columnsPlaylistsong.put("sound_client_id", new TableInfo.Column("sound_client_id", "TEXT", false, 0, null, 1));
        _columnsPlaylistsong.put("sound_app_version", new TableInfo.Column("sound_app_version", "TEXT", false, 0, null, 1));
        _columnsPlaylistsong.put("lyrics", new TableInfo.Column("lyrics", "TEXT", false, 0, null, 1));
        _columnsPlaylistsong.put("pid", new TableInfo.Column("pid", "TEXT", false, 0, null, 1));
        // Both sets are empty because the CREATE statement declares no foreign key or index. An
        // index or foreign key added to this table without adding it here too would make the
        // comparison fail.
        final HashSet _foreignKeysPlaylistsong = new HashSet<>(0);
        final HashSet _indicesPlaylistsong = new HashSet<>(0);
        final TableInfo _infoPlaylistsong = new TableInfo("playlistsong", _columnsPlaylistsong, _foreignKeysPlaylistsong, _indicesPlaylistsong);
        final TableInfo _existingPlaylistsong = TableInfo.read(db, "playlistsong");
        // Validation stops at the first table that differs. If only download lacked tempid, the
        // seven earlier checks would pass and the result would name download, with tempid in
        // Expected but not in Found.
        if (!_infoPlaylistsong.equals(_existingPlaylistsong)) {
          return new RoomOpenHelper.ValidationResult(false, "playlistsong(com.alrerix.music7080.database.song.PlaylistSongEntity).\n"
                  + " Expected:\n" + _infoPlaylistsong + "\n"
                  + " Found:\n" + _existingPlaylistsong);
        }
        // Same 21-column layout as playlistsong, checked against the playlistsong_offline table.
        final HashMap<String, TableInfo.Column> _columnsPlaylistsongOffline = new HashMap<String, TableInfo.Column>(21);
        _columnsPlaylistsongOffline.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsPlaylistsongOffline.put("sid", new TableInfo.Column("sid", "TEXT", false, 0, null, 1));
        _columnsPlaylistsongOffline.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsPlaylistsongOffline.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
        _columnsPlaylistsongOffline.put("artist", new TableInfo.Column("artist", "TEXT", false, 0, null, 1));
        _columnsPlaylistsongOffline.put("duration", new TableInfo.Column("duration", "TEXT", false, 0, null, 1));
        _columnsPlaylistsongOffline.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, 1));
        _columnsPlaylistsongOffline.put("image", new TableInfo.Column("image", "TEXT", false, 0, null, 1));
        _columnsPlaylistsongOffline.put("image_small", new TableInfo.Column("image_small", "TEXT", false, 0, null, 1));
        _columnsPlaylistsongOffline.put("cid", new TableInfo.Column("cid", "TEXT", false, 0, null, 1));
        _columnsPlaylistsongOffline.put("cname", new TableInfo.Column("cname", "TEXT", false, 0, null, 1));
        _columnsPlaylistsongOffline.put("total_rate", new TableInfo.Column("total_rate", "TEXT", false, 0, null, 1));
        _columnsPlaylistsongOffline.put("avg_rate", new TableInfo.Column("avg_rate", "TEXT", false, 0, null, 1));
        _columnsPlaylistsongOffline.put("views", new TableInfo.Column("views", "TEXT", false, 0, null, 1));
        _columnsPlaylistsongOffline.put("downloads", new TableInfo.Column("downloads", "TEXT", false, 0, null, 1));
        _columnsPlaylistsongOffline.put("sound_uri", new TableInfo.Column("sound_uri", "TEXT", false, 0, null, 1));
        _columnsPlaylistsongOffline.put("sound_secret_token", new TableInfo.Column("sound_secret_token", "TEXT", false, 0, null, 1));
        _columnsPlaylistsongOffline.put("sound_client_id", new TableInfo.Column("sound_client_id", "TEXT", false, 0, null, 1));
        _columnsPlaylistsongOffline.put("sound_app_version", new TableInfo.Column("sound_app_version", "TEXT", false, 0, null, 1));
        _columnsPlaylistsongOffline.put("lyrics", new TableInfo.Column("lyrics", "TEXT", false, 0, null, 1));
        _columnsPlaylistsongOffline.put("pid", new TableInfo.Column("pid", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysPlaylistsongOffline = new HashSet<>(0);
        final HashSet _indicesPlaylistsongOffline = new HashSet<>(0);
        final TableInfo _infoPlaylistsongOffline = new TableInfo("playlistsong_offline", _columnsPlaylistsongOffline, _foreignKeysPlaylistsongOffline, _indicesPlaylistsongOffline);
        final TableInfo _existingPlaylistsongOffline = TableInfo.read(db, "playlistsong_offline");
        if (!_infoPlaylistsongOffline.equals(_existingPlaylistsongOffline)) {
          return new RoomOpenHelper.ValidationResult(false, "playlistsong_offline(com.alrerix.music7080.database.song.PlaylistSongOffEntity).\n"
                  + " Expected:\n" + _infoPlaylistsongOffline + "\n"
                  + " Found:\n" + _existingPlaylistsongOffline);
        }
        // Two entries, id and name, matching the playlist CREATE statement.
        final HashMap<String, TableInfo.Column> _columnsPlaylist = new HashMap<String, TableInfo.Column>(2);
        _columnsPlaylist.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsPlaylist.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysPlaylist = new HashSet<>(0);
        final HashSet _indicesPlaylist = new HashSet<>(0);
        final TableInfo _infoPlaylist = new TableInfo("playlist", _columnsPlaylist, _foreignKeysPlaylist, _indicesPlaylist);
        final TableInfo _existingPlaylist = TableInfo.read(db, "playlist");
        if (!_infoPlaylist.equals(_existingPlaylist)) {
          return new RoomOpenHelper.ValidationResult(false, "playlist(com.alrerix.music7080.database.playlist.PlaylistEntity).\n"
                  + " Expected:\n" + _infoPlaylist + "\n"
                  + " Found:\n" + _existingPlaylist);
        }
        // Same two-column layout as playlist, checked against playlist_offline.
        final HashMap<String, TableInfo.Column> _columnsPlaylistOffline = new HashMap<String, TableInfo.Column>(2);
        _columnsPlaylistOffline.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsPlaylistOffline.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysPlaylistOffline = new HashSet<>(0);
        final HashSet _indicesPlaylistOffline = new HashSet<>(0);
        final TableInfo _infoPlaylistOffline = new TableInfo("playlist_offline", _columnsPlaylistOffline, _foreignKeysPlaylistOffline, _indicesPlaylistOffline);
        final TableInfo _existingPlaylistOffline = TableInfo.read(db, "playlist_offline");
        if (!_infoPlaylistOffline.equals(_existingPlaylistOffline)) {
          return new RoomOpenHelper.ValidationResult(false, "playlist_offline(com.alrerix.music7080.database.playlist.PlaylistOffEntity).\n"
                  + " Expected:\n" + _infoPlaylistOffline + "\n"
                  + " Found:\n" + _existingPlaylistOffline);
        }
        // 20 entries: id plus the 19 shared columns, with no pid.
        final HashMap<String, TableInfo.Column> _columnsRecent = new HashMap<String, TableInfo.Column>(20);
        _columnsRecent.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsRecent.put("sid", new TableInfo.Column("sid", "TEXT", false, 0, null, 1));
        _columnsRecent.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsRecent.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
        _columnsRecent.put("artist", new TableInfo.Column("artist", "TEXT", false, 0, null, 1));
        _columnsRecent.put("duration", new TableInfo.Column("duration", "TEXT", false, 0, null, 1));
        _columnsRecent.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, 1));
        _columnsRecent.put("image", new TableInfo.Column("image", "TEXT", false, 0, null, 1));
        _columnsRecent.put("image_small", new TableInfo.Column("image_small", "TEXT", false, 0, null, 1));
        _columnsRecent.put("cid", new TableInfo.Column("cid", "TEXT", false, 0, null, 1));
        _columnsRecent.put("cname", new TableInfo.Column("cname", "TEXT", false, 0, null, 1));
        _columnsRecent.put("total_rate", new TableInfo.Column("total_rate", "TEXT", false, 0, null, 1));
        _columnsRecent.put("avg_rate", new TableInfo.Column("avg_rate", "TEXT", false, 0, null, 1));
        _columnsRecent.put("views", new TableInfo.Column("views", "TEXT", false, 0, null, 1));
        _columnsRecent.put("downloads", new TableInfo.Column("downloads", "TEXT", false, 0, null, 1));
        _columnsRecent.put("sound_uri", new TableInfo.Column("sound_uri", "TEXT", false, 0, null, 1));
        _columnsRecent.put("sound_secret_token", new TableInfo.Column("sound_secret_token", "TEXT", false, 0, null, 1));
        _columnsRecent.put("sound_client_id", new TableInfo.Column("sound_client_id", "TEXT", false, 0, null, 1));
        _columnsRecent.put("sound_app_version", new TableInfo.Column("sound_app_version", "TEXT", false, 0, null, 1));
        _columnsRecent.put("lyrics", new TableInfo.Column("lyrics", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysRecent = new HashSet<>(0);
        final HashSet _indicesRecent = new HashSet<>(0);
        final TableInfo _infoRecent = new TableInfo("recent", _columnsRecent, _foreignKeysRecent, _indicesRecent);
        final TableInfo _existingRecent = TableInfo.read(db, "recent");
        if (!_infoRecent.equals(_existingRecent)) {
          return new RoomOpenHelper.ValidationResult(false, "recent(com.alrerix.music7080.database.recent.RecentEntity).\n"
                  + " Expected:\n" + _infoRecent + "\n"
                  + " Found:\n" + _existingRecent);
        }
        // Same 20 columns as recent, checked against recent_offline.
        final HashMap<String, TableInfo.Column> _columnsRecentOffline = new HashMap<String, TableInfo.Column>(20);
        _columnsRecentOffline.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsRecentOffline.put("sid", new TableInfo.Column("sid", "TEXT", false, 0, null, 1));
        _columnsRecentOffline.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsRecentOffline.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
        _columnsRecentOffline.put("artist", new TableInfo.Column("artist", "TEXT", false, 0, null, 1));
        _columnsRecentOffline.put("duration", new TableInfo.Column("duration", "TEXT", false, 0, null, 1));
        _columnsRecentOffline.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, 1));
        _columnsRecentOffline.put("image", new TableInfo.Column("image", "TEXT", false, 0, null, 1));
        _columnsRecentOffline.put("image_small", new TableInfo.Column("image_small", "TEXT", false, 0, null, 1));
        _columnsRecentOffline.put("cid", new TableInfo.Column("cid", "TEXT", false, 0, null, 1));
        _columnsRecentOffline.put("cname", new TableInfo.Column("cname", "TEXT", false, 0, null, 1));
        _columnsRecentOffline.put("total_rate", new TableInfo.Column("total_rate", "TEXT", false, 0, null, 1));
        _columnsRecentOffline.put("avg_rate", new TableInfo.Column("avg_rate", "TEXT", false, 0, null, 1));
        _columnsRecentOffline.put("views", new TableInfo.Column("views", "TEXT", false, 0, null, 1));
        _columnsRecentOffline.put("downloads", new TableInfo.Column("downloads", "TEXT", false, 0, null, 1));
        _columnsRecentOffline.put("sound_uri", new TableInfo.Column("sound_uri", "TEXT", false, 0, null, 1));
        _columnsRecentOffline.put("sound_secret_token", new TableInfo.Column("sound_secret_token", "TEXT", false, 0, null, 1));
        _columnsRecentOffline.put("sound_client_id", new TableInfo.Column("sound_client_id", "TEXT", false, 0, null, 1));
        _columnsRecentOffline.put("sound_app_version", new TableInfo.Column("sound_app_version", "TEXT", false, 0, null, 1));
        _columnsRecentOffline.put("lyrics", new TableInfo.Column("lyrics", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysRecentOffline = new HashSet<>(0);
        final HashSet _indicesRecentOffline = new HashSet<>(0);
        final TableInfo _infoRecentOffline = new TableInfo("recent_offline", _columnsRecentOffline, _foreignKeysRecentOffline, _indicesRecentOffline);
        final TableInfo _existingRecentOffline = TableInfo.read(db, "recent_offline");
        if (!_infoRecentOffline.equals(_existingRecentOffline)) {
          return new RoomOpenHelper.ValidationResult(false, "recent_offline(com.alrerix.music7080.database.recent.RecentOffEntity).\n"
                  + " Expected:\n" + _infoRecentOffline + "\n"
                  + " Found:\n" + _existingRecentOffline);
        }
        // Same 20 columns again, for the song table.
        final HashMap<String, TableInfo.Column> _columnsSong = new HashMap<String, TableInfo.Column>(20);
        _columnsSong.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsSong.put("sid", new TableInfo.Column("sid", "TEXT", false, 0, null, 1));
        _columnsSong.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsSong.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
        _columnsSong.put("artist", new TableInfo.Column("artist", "TEXT", false, 0, null, 1));
        _columnsSong.put("duration", new TableInfo.Column("duration", "TEXT", false, 0, null, 1));
        _columnsSong.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, 1));
        _columnsSong.put("image", new TableInfo.Column("image", "TEXT", false, 0, null, 1));
        _columnsSong.put("image_small", new TableInfo.Column("image_small", "TEXT", false, 0, null, 1));
        _columnsSong.put("cid", new TableInfo.Column("cid", "TEXT", false, 0, null, 1));
        _columnsSong.put("cname", new TableInfo.Column("cname", "TEXT", false, 0, null, 1));
        _columnsSong.put("total_rate", new TableInfo.Column("total_rate", "TEXT", false, 0, null, 1));
        _columnsSong.put("avg_rate", new TableInfo.Column("avg_rate", "TEXT", false, 0, null, 1));
        _columnsSong.put("views", new TableInfo.Column("views", "TEXT", false, 0, null, 1));
        _columnsSong.put("downloads", new TableInfo.Column("downloads", "TEXT", false, 0, null, 1));
        _columnsSong.put("sound_uri", new TableInfo.Column("sound_uri", "TEXT", false, 0, null, 1));
        _columnsSong.put("sound_secret_token", new TableInfo.Column("sound_secret_token", "TEXT", false, 0, null, 1));
        _columnsSong.put("sound_client_id", new TableInfo.Column("sound_client_id", "TEXT", false, 0, null, 1));
        _columnsSong.put("sound_app_version", new TableInfo.Column("sound_app_version", "TEXT", false, 0, null, 1));
        _columnsSong.put("lyrics", new TableInfo.Column("lyrics", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysSong = new HashSet<>(0);
        final HashSet _indicesSong = new HashSet<>(0);
        final TableInfo _infoSong = new TableInfo("song", _columnsSong, _foreignKeysSong, _indicesSong);
        final TableInfo _existingSong = TableInfo.read(db, "song");
        if (!_infoSong.equals(_existingSong)) {
          // The message names the table and an entity class, then prints the expected and found
          // layouts so the differing column can be spotted.
          return new RoomOpenHelper.ValidationResult(false, "song(com.alrerix.music7080.database.favorite.FavoriteEntity).\n"
                  + " Expected:\n" + _infoSong + "\n"
                  + " Found:\n" + _existingSong);
        }
        // 21 entries: id, the 19 shared columns and tempid. The map's insertion order, with tempid
        // before lyrics, does not affect the equality check.
        final HashMap<String, TableInfo.Column> _columnsDownload = new HashMap<String, TableInfo.Column>(21);
        _columnsDownload.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsDownload.put("sid", new TableInfo.Column("sid", "TEXT", false, 0, null, 1));
        _columnsDownload.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsDownload.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
        _columnsDownload.put("artist", new TableInfo.Column("artist", "TEXT", false, 0, null, 1));
        _columnsDownload.put("duration", new TableInfo.Column("duration", "TEXT", false, 0, null, 1));
        _columnsDownload.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, 1));
        _columnsDownload.put("image", new TableInfo.Column("image", "TEXT", false, 0, null, 1));
        _columnsDownload.put("image_small", new TableInfo.Column("image_small", "TEXT", false, 0, null, 1));
        _columnsDownload.put("cid", new TableInfo.Column("cid", "TEXT", false, 0, null, 1));
        _columnsDownload.put("cname", new TableInfo.Column("cname", "TEXT", false, 0, null, 1));
        _columnsDownload.put("total_rate", new TableInfo.Column("total_rate", "TEXT", false, 0, null, 1));
        _columnsDownload.put("avg_rate", new TableInfo.Column("avg_rate", "TEXT", false, 0, null, 1));
        _columnsDownload.put("views", new TableInfo.Column("views", "TEXT", false, 0, null, 1));
        _columnsDownload.put("downloads", new TableInfo.Column("downloads", "TEXT", false, 0, null, 1));
        _columnsDownload.put("sound_uri", new TableInfo.Column("sound_uri", "TEXT", false, 0, null, 1));
        _columnsDownload.put("sound_secret_token", new TableInfo.Column("sound_secret_token", "TEXT", false, 0, null, 1));
        _columnsDownload.put("sound_client_id", new TableInfo.Column("sound_client_id", "TEXT", false, 0, null, 1));
        _columnsDownload.put("sound_app_version", new TableInfo.Column("sound_app_version", "TEXT", false, 0, null, 1));
        _columnsDownload.put("tempid", new TableInfo.Column("tempid", "TEXT", false, 0, null, 1));
        _columnsDownload.put("lyrics", new TableInfo.Column("lyrics", "TEXT", false, 0, null, 1));
        final HashSet _foreignKeysDownload = new HashSet<>(0);
        final HashSet _indicesDownload = new HashSet<>(0);
        final TableInfo _infoDownload = new TableInfo("download", _columnsDownload, _foreignKeysDownload, _indicesDownload);
        final TableInfo _existingDownload = TableInfo.read(db, "download");
        if (!_infoDownload.equals(_existingDownload)) {
          return new RoomOpenHelper.ValidationResult(false, "download(com.alrerix.music7080.database.download.DownloadEntity).\n"
                  + " Expected:\n" + _infoDownload + "\n"
                  + " Found:\n" + _existingDownload);
        }
        // Reached only when all eight tables matched; a valid result carries a null message.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "d4e9161a8b0483b6a4a11a242bb38a97", "ba14f6ff299d7a8719ffe231f3bfc885");
    // The helper built above is handed to config.sqliteOpenHelperFactory together with config.context and config.name; this
    // method returns whatever that factory produces, not the RoomOpenHelper instance itself.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openHelper).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Deletes every row from the eight tables in one transaction, leaving the tables and
  // room_master_table in place. assertNotMainThread throws on the main thread unless the builder
  // allowed main-thread queries.
  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    // Getting the writable database opens the file if needed, which runs the create, upgrade or
    // validation path before any delete.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // DELETE leaves sqlite_sequence alone, so a table whose largest id was 57 hands out 58 for
      // its next row. If any DELETE throws, setTransactionSuccessful is skipped and every delete
      // is rolled back together.
      for (String _table : new String[] {"playlistsong", "playlistsong_offline", "playlist", "playlist_offline", "recent", "recent_offline", "song", "download"}) {
        _db.execSQL("DELETE FROM `" + _table + "`");
      }
      super.setTransactionSuccessful();
    } finally {
      // endTransaction in finally runs on both the success and failure paths, so the transaction
      // is not left open on this connection.
      super.endTransaction();
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty: no table here has an FTS shadow table and no view reads from these
    // tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These eight names are the tables observers may register for; the tracker rejects observers
    // naming any other table, so a new table must be added here too.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "playlistsong","playlistsong_offline","playlist","playlist_offline","recent","recent_offline","song","download");
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Keyed by DAO interface; each value is the converter class list its implementation reports.
    // Room checks these against the converters given to the builder when the database is
    // initialised.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(PlaylistSongDao.class, PlaylistSongDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(OfflineSongDao.class, OfflineSongDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(PlaylistDao.class, PlaylistDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(OfflinePlaylistDao.class, OfflinePlaylistDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(RecentDao.class, RecentDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(OfflineDao.class, OfflineDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(SongDao.class, SongDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(DownloadDao.class, DownloadDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set getRequiredAutoMigrationSpecs() {
    // A fresh empty set on each call: no auto-migration spec has to be supplied.
    final HashSet _autoMigrationSpecsSet = new HashSet<>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List getAutoMigrations(final Map autoMigrationSpecs) {
    // Returns an empty list whatever map is passed. Version changes therefore depend only on the
    // migration settings given to the builder.
    final List _autoMigrations = new ArrayList<>();
    return _autoMigrations;
  }

  // Double-checked locking: once the instance exists, the unlocked read returns it. The second
  // null check inside synchronized(this) keeps two racing first callers from both constructing
  // one. The lock is this database object, shared by all eight getters.
  @Override
  public SongDao favoriteDao() {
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

  // Same lazy single-instance pattern as favoriteDao(), caching a DownloadDaoImpl built over this
  // database in _downloadDao.
  @Override
  public DownloadDao downloadDao() {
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

  // Same pattern, caching one PlaylistDaoImpl in _playlistDao.
  @Override
  public PlaylistDao playlistDao() {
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

  // Same pattern, caching one OfflinePlaylistDaoImpl in _playlistOffDao.
  @Override
  public OfflinePlaylistDao playlistOffDao() {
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

  // Same pattern, caching one PlaylistSongDaoImpl in _playlistSongDao.
  @Override
  public PlaylistSongDao playlistSongDao() {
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

  // Returns the OfflineSongDao held in _playlistSongOffDao, backed by OfflineSongDaoImpl, built
  // on first call under the same double-checked lock.
  @Override
  public OfflineSongDao playlistSongOffDao() {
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

  // Same pattern, caching one RecentDaoImpl in _recentDao.
  @Override
  public RecentDao recentDao() {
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

  // Last of the eight getters; like the others, it returns the same OfflineDaoImpl on every call
  // for the life of this database object.
  @Override
  public OfflineDao recentOffDao() {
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
