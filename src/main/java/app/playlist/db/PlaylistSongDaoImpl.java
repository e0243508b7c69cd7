/*
 * Reads and writes PlaylistSong rows in the playlistSong table through a Room RoomDatabase,
 * mapping each of the 21 fields to a column by a fixed name and bind position. The constructor
 * builds one insert adapter and five reusable DELETE statements against the database it is given,
 * and the methods run on them. Writes run inside a beginTransaction, setTransactionSuccessful,
 * endTransaction bracket. Reads bind their argument to a pooled RoomSQLiteQuery, walk a Cursor and
 * release both in finally. Every instance method calls assertNotSuspendingTransaction first and
 * runs its SQL synchronously on the calling thread.
 */
package app.playlist.db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class PlaylistSongDaoImpl implements PlaylistSongDao {
  /**
   * The database passed to the constructor; every statement below is bound to it, and each method
   * opens its transaction or query on it.
   */
  private final RoomDatabase __db;

  /**
   * Holds the INSERT OR REPLACE statement and binds a whole PlaylistSong to it. insert and
   * insertAll both write through it.
   */
  private final EntityInsertionAdapter __insertionAdapterOfPlaylistSong;

  /**
   * This field and the four statement fields below each hold one fixed DELETE. acquire() hands out
   * the underlying statement and release() must follow; otherwise the next acquire builds a fresh
   * statement instead of reusing this one.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  private final SharedSQLiteStatement __preparedStmtOfDeleteBySid;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByPid;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  private final SharedSQLiteStatement __preparedStmtOfDeleteBySidAndPid;

  /**
   * Only builds the statement objects; no SQL runs until a method acquires one.
   */
  public PlaylistSongDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // The adapter is typed to PlaylistSong, so inserting an array or a list binds each element
    // through bind() below and executes once per row.
    this.__insertionAdapterOfPlaylistSong = new EntityInsertionAdapter<PlaylistSong>(__db) {
      // A row id of 0 is turned into NULL so SQLite assigns a new id.
      @Override
      protected String createQuery() {
        // SQLite compares table names without regard to case, so `playlistsong` here and
        // playlistSong in the other queries name the same table. With OR REPLACE, a row that
        // clashes with an existing row on a unique key overwrites it instead of making the insert
        // fail.
        return "INSERT OR REPLACE INTO `playlistsong` (`id`,`sid`,`title`,`description`,`artist`,`duration`,`url`,`image`,`image_small`,`cid`,`cname`,`total_rate`,`avg_rate`,`views`,`downloads`,`sound_uri`,`sound_secret_token`,`sound_client_id`,`sound_app_version`,`lyrics`,`pid`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, PlaylistSong value) {
        // Parameter positions follow the column list in createQuery: 1 is id and 21 is pid, so
        // adding a column means changing both in step. A rowId of 12 is bound as 12 and keeps that
        // id.
        stmt.bindLong(1, value.rowId);
        // Each String field gets its own null check so bindString is only called with a value; a
        // null field is stored as SQL NULL, not as an empty string.
        if (value.songId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.songId);
        }
        if (value.title == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.title);
        }
        if (value.description == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.description);
        }
        if (value.artist == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.artist);
        }
        if (value.duration == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.duration);
        }
        if (value.url == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.url);
        }
        if (value.image == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.image);
        }
        if (value.imageSmall == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.imageSmall);
        }
        if (value.categoryId == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.categoryId);
        }
        if (value.categoryName == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.categoryName);
        }
        if (value.totalRate == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.totalRate);
        }
        if (value.avgRate == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.avgRate);
        }
        if (value.views == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.views);
        }
        if (value.downloads == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.downloads);
        }
        if (value.soundUri == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.soundUri);
        }
        if (value.soundSecretToken == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.soundSecretToken);
        }
        if (value.soundClientId == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.soundClientId);
        }
        if (value.soundAppVersion == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.soundAppVersion);
        }
        if (value.lyrics == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.lyrics);
        }
        if (value.playlistId == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.playlistId);
        }
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM playlistSong WHERE id = ?";
      }
    };
    this.__preparedStmtOfDeleteBySid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM playlistSong WHERE sid = ?";
      }
    };
    // Bound with a playlist id by deleteByPid.
    this.__preparedStmtOfDeleteByPid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM playlistSong WHERE pid = ?";
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No parameter: removes the rows of every playlist at once.
        return "DELETE FROM playlistSong";
      }
    };
    this.__preparedStmtOfDeleteBySidAndPid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Parameter 1 is sid and 2 is pid, the order in which deleteBySidAndPid binds them.
        return "DELETE FROM playlistSong WHERE sid = ? AND  pid = ?";
      }
    };
  }

  @Override
  public void insert(PlaylistSong... params) {
    // Runs before beginTransaction, so a call from a disallowed context fails before anything is
    // written.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    // endTransaction() sits in finally so it runs even when writing a row throws and setTransactionSuccessful() is skipped.
    try {
      // All elements of params are written in this one transaction, so if the third of five rows
      // fails, none of the five remain. An empty array commits a transaction that writes nothing.
      __insertionAdapterOfPlaylistSong.insert(params);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByPid(String pid) {
    __db.assertNotSuspendingTransaction();
    // The statement is released in the outer finally after the inner transaction bracket closes,
    // so it goes back for reuse whether the delete commits or throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByPid.acquire();
    // A null pid is bound as NULL. In SQL, pid = NULL is never true, so the delete then removes no
    // rows, not the rows whose pid is NULL.
    if (pid == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, pid);
    }
    try {
      __db.beginTransaction();
      try {
        // Removes every row of the playlist in one statement; the count of deleted rows it returns
        // is dropped.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteByPid.release(_stmt);
    }
  }

  @Override
  public void deleteBySidAndPid(String sid, String pid) {
    __db.assertNotSuspendingTransaction();
    // Removes only rows matching both ids, for example sid "a" in pid "p1", while the same song
    // stays in pid "p2". A null for either argument matches nothing, as in deleteByPid.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBySidAndPid.acquire();
    if (sid == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, sid);
    }
    if (pid == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, pid);
    }
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteBySidAndPid.release(_stmt);
    }
  }

  @Override
  public void insertAll(ArrayList<PlaylistSong> songs) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Same transaction bracket as insert, applied to a list: the whole list commits together or
      // not at all.
      __insertionAdapterOfPlaylistSong.insert(songs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<PlaylistSong> getLatestByPid(String pid) {
    // Highest ids first, capped at two. With rows 3, 5 and 9 in the playlist this returns 9 then
    // 5. One match gives a one-element list, and none gives an empty list.
    final String _sql = "SELECT * FROM playlistSong WHERE pid = ? ORDER BY id DESC LIMIT 2";
    // Takes a query object from Room's shared pool, sized for one argument. The release() in
    // finally returns it to the pool, so it must not be used after this method returns.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (pid == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, pid);
    }
    __db.assertNotSuspendingTransaction();
    // Runs the query with no cancellation signal. The Cursor must be closed, which the finally
    // does even when a column lookup below throws.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name before the loop, because SELECT * returns the
      // table's own column order. A missing column throws here instead of filling fields with the
      // wrong data.
      final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSongId = CursorUtil.getColumnIndexOrThrow(_cursor, "sid");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfArtist = CursorUtil.getColumnIndexOrThrow(_cursor, "artist");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      final int _cursorIndexOfImageSmall = CursorUtil.getColumnIndexOrThrow(_cursor, "image_small");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "cid");
      final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "cname");
      final int _cursorIndexOfTotalRate = CursorUtil.getColumnIndexOrThrow(_cursor, "total_rate");
      final int _cursorIndexOfAvgRate = CursorUtil.getColumnIndexOrThrow(_cursor, "avg_rate");
      final int _cursorIndexOfViews = CursorUtil.getColumnIndexOrThrow(_cursor, "views");
      final int _cursorIndexOfDownloads = CursorUtil.getColumnIndexOrThrow(_cursor, "downloads");
      final int _cursorIndexOfSoundUri = CursorUtil.getColumnIndexOrThrow(_cursor, "sound_uri");
      final int _cursorIndexOfSoundSecretToken = CursorUtil.getColumnIndexOrThrow(_cursor, "sound_secret_token");
      final int _cursorIndexOfSoundClientId = CursorUtil.getColumnIndexOrThrow(_cursor, "sound_client_id");
      final int _cursorIndexOfSoundAppVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "sound_app_version");
      final int _cursorIndexOfLyrics = CursorUtil.getColumnIndexOrThrow(_cursor, "lyrics");
      final int _cursorIndexOfPlaylistId = CursorUtil.getColumnIndexOrThrow(_cursor, "pid");
      // Sized from the row count so the list never has to grow; here that count is at most two
      // because of LIMIT 2.
      final List<PlaylistSong> _result = new ArrayList<PlaylistSong>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row once and returns
      // false when none remain.
      while (_cursor.moveToNext()) {
        final PlaylistSong _item;
        _item = new PlaylistSong();
        // id is read with getInt and no null check. Every String column is tested with isNull
        // first, so a NULL column becomes a null field.
        _item.rowId = _cursor.getInt(_cursorIndexOfRowId);
        if (_cursor.isNull(_cursorIndexOfSongId)) {
          _item.songId = null;
        } else {
          _item.songId = _cursor.getString(_cursorIndexOfSongId);
        }
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _item.title = null;
        } else {
          _item.title = _cursor.getString(_cursorIndexOfTitle);
        }
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _item.description = null;
        } else {
          _item.description = _cursor.getString(_cursorIndexOfDescription);
        }
        if (_cursor.isNull(_cursorIndexOfArtist)) {
          _item.artist = null;
        } else {
          _item.artist = _cursor.getString(_cursorIndexOfArtist);
        }
        if (_cursor.isNull(_cursorIndexOfDuration)) {
          _item.duration = null;
        } else {
          _item.duration = _cursor.getString(_cursorIndexOfDuration);
        }
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _item.url = null;
        } else {
          _item.url = _cursor.getString(_cursorIndexOfUrl);
        }
        if (_cursor.isNull(_cursorIndexOfImage)) {
          _item.image = null;
        } else {
          _item.image = _cursor.getString(_cursorIndexOfImage);
        }
        if (_cursor.isNull(_cursorIndexOfImageSmall)) {
          _item.imageSmall = null;
        } else {
          _item.imageSmall = _cursor.getString(_cursorIndexOfImageSmall);
        }
        if (_cursor.isNull(_cursorIndexOfCategoryId)) {
          _item.categoryId = null;
        } else {
          _item.categoryId = _cursor.getString(_cursorIndexOfCategoryId);
        }
        if (_cursor.isNull(_cursorIndexOfCategoryName)) {
          _item.categoryName = null;
        } else {
          _item.categoryName = _cursor.getString(_cursorIndexOfCategoryName);
        }
        if (_cursor.isNull(_cursorIndexOfTotalRate)) {
          _item.totalRate = null;
        } else {
          _item.totalRate = _cursor.getString(_cursorIndexOfTotalRate);
        }
        if (_cursor.isNull(_cursorIndexOfAvgRate)) {
          _item.avgRate = null;
        } else {
          _item.avgRate = _cursor.getString(_cursorIndexOfAvgRate);
        }
        if (_cursor.isNull(_cursorIndexOfViews)) {
          _item.views = null;
        } else {
          _item.views = _cursor.getString(_cursorIndexOfViews);
        }
        if (_cursor.isNull(_cursorIndexOfDownloads)) {
          _item.downloads = null;
        } else {
          _item.downloads = _cursor.getString(_cursorIndexOfDownloads);
        }
        if (_cursor.isNull(_cursorIndexOfSoundUri)) {
          _item.soundUri = null;
        } else {
          _item.soundUri = _cursor.getString(_cursorIndexOfSoundUri);
        }
        if (_cursor.isNull(_cursorIndexOfSoundSecretToken)) {
          _item.soundSecretToken = null;
        } else {
          _item.soundSecretToken = _cursor.getString(_cursorIndexOfSoundSecretToken);
        }
        if (_cursor.isNull(_cursorIndexOfSoundClientId)) {
          _item.soundClientId = null;
        } else {
          _item.soundClientId = _cursor.getString(_cursorIndexOfSoundClientId);
        }
        if (_cursor.isNull(_cursorIndexOfSoundAppVersion)) {
          _item.soundAppVersion = null;
        } else {
          _item.soundAppVersion = _cursor.getString(_cursorIndexOfSoundAppVersion);
        }
        if (_cursor.isNull(_cursorIndexOfLyrics)) {
          _item.lyrics = null;
        } else {
          _item.lyrics = _cursor.getString(_cursorIndexOfLyrics);
        }
        if (_cursor.isNull(_cursorIndexOfPlaylistId)) {
          _item.playlistId = null;
        } else {
          _item.playlistId = _cursor.getString(_cursorIndexOfPlaylistId);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed first and then the pooled query is returned; both happen even if
      // building an item throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<PlaylistSong> getAllByPid(String pid) {
    // Unlike getLatestByPid there is no ORDER BY or LIMIT, so every row of the playlist comes
    // back, in whatever order SQLite scans them.
    final String _sql = "SELECT * FROM playlistSong WHERE pid=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (pid == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, pid);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSongId = CursorUtil.getColumnIndexOrThrow(_cursor, "sid");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfArtist = CursorUtil.getColumnIndexOrThrow(_cursor, "artist");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      final int _cursorIndexOfImageSmall = CursorUtil.getColumnIndexOrThrow(_cursor, "image_small");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "cid");
      final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "cname");
      final int _cursorIndexOfTotalRate = CursorUtil.getColumnIndexOrThrow(_cursor, "total_rate");
      final int _cursorIndexOfAvgRate = CursorUtil.getColumnIndexOrThrow(_cursor, "avg_rate");
      final int _cursorIndexOfViews = CursorUtil.getColumnIndexOrThrow(_cursor, "views");
      final int _cursorIndexOfDownloads = CursorUtil.getColumnIndexOrThrow(_cursor, "downloads");
      final int _cursorIndexOfSoundUri = CursorUtil.getColumnIndexOrThrow(_cursor, "sound_uri");
      final int _cursorIndexOfSoundSecretToken = CursorUtil.getColumnIndexOrThrow(_cursor, "sound_secret_token");
      final int _cursorIndexOfSoundClientId = CursorUtil.getColumnIndexOrThrow(_cursor, "sound_client_id");
      final int _cursorIndexOfSoundAppVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "sound_app_version");
      final int _cursorIndexOfLyrics = CursorUtil.getColumnIndexOrThrow(_cursor, "lyrics");
      final int _cursorIndexOfPlaylistId = CursorUtil.getColumnIndexOrThrow(_cursor, "pid");
      final List<PlaylistSong> _result = new ArrayList<PlaylistSong>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final PlaylistSong _item;
        _item = new PlaylistSong();
        // Same column-to-field mapping as in getLatestByPid; a change to one mapping must be made
        // in both.
        _item.rowId = _cursor.getInt(_cursorIndexOfRowId);
        if (_cursor.isNull(_cursorIndexOfSongId)) {
          _item.songId = null;
        } else {
          _item.songId = _cursor.getString(_cursorIndexOfSongId);
        }
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _item.title = null;
        } else {
          _item.title = _cursor.getString(_cursorIndexOfTitle);
        }
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _item.description = null;
        } else {
          _item.description = _cursor.getString(_cursorIndexOfDescription);
        }
        if (_cursor.isNull(_cursorIndexOfArtist)) {
          _item.artist = null;
        } else {
          _item.artist = _cursor.getString(_cursorIndexOfArtist);
        }
        if (_cursor.isNull(_cursorIndexOfDuration)) {
          _item.duration = null;
        } else {
          _item.duration = _cursor.getString(_cursorIndexOfDuration);
        }
        if (_cursor.isNull(_cursorIndexOfUrl)) {
          _item.url = null;
        } else {
          _item.url = _cursor.getString(_cursorIndexOfUrl);
        }
        if (_cursor.isNull(_cursorIndexOfImage)) {
          _item.image = null;
        } else {
          _item.image = _cursor.getString(_cursorIndexOfImage);
        }
        if (_cursor.isNull(_cursorIndexOfImageSmall)) {
          _item.imageSmall = null;
        } else {
          _item.imageSmall = _cursor.getString(_cursorIndexOfImageSmall);
        }
        if (_cursor.isNull(_cursorIndexOfCategoryId)) {
          _item.categoryId = null;
        } else {
          _item.categoryId = _cursor.getString(_cursorIndexOfCategoryId);
        }
        if (_cursor.isNull(_cursorIndexOfCategoryName)) {
          _item.categoryName = null;
        } else {
          _item.categoryName = _cursor.getString(_cursorIndexOfCategoryName);
        }
        if (_cursor.isNull(_cursorIndexOfTotalRate)) {
          _item.totalRate = null;
        } else {
          _item.totalRate = _cursor.getString(_cursorIndexOfTotalRate);
        }
        if (_cursor.isNull(_cursorIndexOfAvgRate)) {
          _item.avgRate = null;
        } else {
          _item.avgRate = _cursor.getString(_cursorIndexOfAvgRate);
        }
        if (_cursor.isNull(_cursorIndexOfViews)) {
          _item.views = null;
        } else {
          _item.views = _cursor.getString(_cursorIndexOfViews);
        }
        if (_cursor.isNull(_cursorIndexOfDownloads)) {
          _item.downloads = null;
        } else {
          _item.downloads = _cursor.getString(_cursorIndexOfDownloads);
        }
        if (_cursor.isNull(_cursorIndexOfSoundUri)) {
          _item.soundUri = null;
        } else {
          _item.soundUri = _cursor.getString(_cursorIndexOfSoundUri);
        }
        if (_cursor.isNull(_cursorIndexOfSoundSecretToken)) {
          _item.soundSecretToken = null;
        } else {
          _item.soundSecretToken = _cursor.getString(_cursorIndexOfSoundSecretToken);
        }
        if (_cursor.isNull(_cursorIndexOfSoundClientId)) {
          _item.soundClientId = null;
        } else {
          _item.soundClientId = _cursor.getString(_cursorIndexOfSoundClientId);
        }
        if (_cursor.isNull(_cursorIndexOfSoundAppVersion)) {
          _item.soundAppVersion = null;
        } else {
          _item.soundAppVersion = _cursor.getString(_cursorIndexOfSoundAppVersion);
        }
        if (_cursor.isNull(_cursorIndexOfLyrics)) {
          _item.lyrics = null;
        } else {
          _item.lyrics = _cursor.getString(_cursorIndexOfLyrics);
        }
        if (_cursor.isNull(_cursorIndexOfPlaylistId)) {
          _item.playlistId = null;
        } else {
          _item.playlistId = _cursor.getString(_cursorIndexOfPlaylistId);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Integer countBySid(String sid) {
    // COUNT without GROUP BY always yields exactly one row, so a sid with no rows gives 0, not
    // null. A null sid binds NULL and also counts 0.
    final String _sql = "SELECT COUNT(id) FROM playlistSong WHERE sid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (sid == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, sid);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Integer _result;
      // The null branches below are reached only if the cursor has no row or the value is NULL,
      // neither of which this COUNT query produces. Callers still receive a boxed Integer.
      if(_cursor.moveToFirst()) {
        final Integer _tmp;
        if (_cursor.isNull(0)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(0);
        }
        _result = _tmp;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Integer countByPid(String pid) {
    // Same shape as countBySid, filtered on pid instead: a playlist with three rows returns 3.
    final String _sql = "SELECT COUNT(id) FROM playlistSong WHERE pid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (pid == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, pid);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Integer _result;
      if(_cursor.moveToFirst()) {
        final Integer _tmp;
        if (_cursor.isNull(0)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(0);
        }
        _result = _tmp;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Empty because every column maps to an int or String field, so no type converters are needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
