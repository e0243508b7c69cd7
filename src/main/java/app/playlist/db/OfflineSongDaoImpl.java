/*
 * Stores and loads OfflineSong rows in the playlistsong_offline table through Room. Each write
 * (insert, insertAll, deleteBySidAndPid and deleteAllByPid) begins and ends its own transaction on
 * the shared RoomDatabase, so a failure part way through leaves no partial change. Inserts go
 * through one EntityInsertionAdapter whose bind() fills 21 positions from an OfflineSong. Deletes
 * reuse SharedSQLiteStatement objects built in the constructor, taking each with acquire() and
 * handing it back with release(). Reads bind a pooled RoomSQLiteQuery, open a cursor with
 * DBUtil.query, and either read the single count column or copy each row, column by column, into a
 * new OfflineSong.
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

@SuppressWarnings({"unchecked", "deprecation"})
public final class OfflineSongDaoImpl implements OfflineSongDao {
  // The database every method runs against. Writes open and close transactions on it, and reads
  // open their cursors through it.
  private final RoomDatabase __db;

  // Built once in the constructor. Room compiles its INSERT once and reuses it, and bind() fills
  // it again for each song passed in.
  private final EntityInsertionAdapter<OfflineSong> __insertionAdapterOfOfflineSong;

  // Each SharedSQLiteStatement holds one DELETE text. Room reuses the compiled statement across
  // calls, so every acquire() below is paired with a release() in a finally block.
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  private final SharedSQLiteStatement __preparedStmtOfDeleteBySid;

  private final SharedSQLiteStatement __preparedStmtOfDeleteByPid;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // The placeholders are ordered sid first and pid second, so callers must bind sid at position 1
  // and pid at position 2.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByPidAndSid;

  // Only the adapter and statement objects are built here. Their createQuery() strings are
  // compiled through __db when each is first acquired, not during construction.
  public OfflineSongDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfOfflineSong = new EntityInsertionAdapter<OfflineSong>(__db) {
      @Override
      protected String createQuery() {
        // A rowId of 0 is sent as NULL, so a new row does not get an id of 0. OR REPLACE means a
        // row that clashes with an existing one on a unique key overwrites it instead of failing.
        return "INSERT OR REPLACE INTO `playlistsong_offline` (`id`,`sid`,`title`,`description`,`artist`,`duration`,`url`,`image`,`image_small`,`cid`,`cname`,`total_rate`,`avg_rate`,`views`,`downloads`,`sound_uri`,`sound_secret_token`,`sound_client_id`,`sound_app_version`,`lyrics`,`pid`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, OfflineSong value) {
        // Positions 1 to 21 must match the column list in createQuery(), so adding or moving a
        // column means changing both. rowId 0 binds 0, which nullif turns into NULL. rowId 7 is
        // sent as id 7, so re-inserting an OfflineSong read back from getAllByPid targets its
        // existing id.
        stmt.bindLong(1, value.rowId);
        // Every nullable String gets either bindNull or bindString. A null field is stored as SQL
        // NULL, not as the text "null", and the readers turn it back into null.
        if (value.sid == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.sid);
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
        return "DELETE FROM playlistsong_offline WHERE id = ?";
      }
    };
    this.__preparedStmtOfDeleteBySid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM playlistsong_offline WHERE sid = ?";
      }
    };
    this.__preparedStmtOfDeleteByPid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM playlistsong_offline WHERE pid = ?";
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no WHERE clause, so it empties the whole table across every playlist.
        return "DELETE FROM playlistsong_offline";
      }
    };
    this.__preparedStmtOfDeleteByPidAndSid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM playlistsong_offline WHERE sid = ? AND  pid = ?";
      }
    };
  }

  @Override
  public void insert(OfflineSong... songs) {
    // The adapter call sits inside try, so endTransaction() runs even if it throws. setTransactionSuccessful() is reached only when
    // every row is bound and written without an exception.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All songs in the varargs array share one transaction. If the third of five fails to write,
      // the first two are rolled back as well. An empty array commits a transaction that writes
      // nothing.
      __insertionAdapterOfOfflineSong.insert(songs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteBySidAndPid(String sid, String pid) {
    // This is Room's check that the blocking call is not made while a suspending transaction is
    // active on this database. It runs before anything is acquired or bound.
    __db.assertNotSuspendingTransaction();
    // The shared statement is taken before binding. The outer finally hands it back only after the
    // inner finally has run endTransaction().
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByPidAndSid.acquire();
    int _argIndex = 1;
    // A null sid binds NULL, and sid = NULL is never true in SQL, so a null argument deletes
    // nothing. The same holds for a null pid.
    if (sid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, sid);
    }
    _argIndex = 2;
    if (pid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, pid);
    }
    try {
      __db.beginTransaction();
      try {
        // Deletes every row that matches both values. If several rows share the same sid and pid,
        // all of them are removed.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteByPidAndSid.release(_stmt);
    }
  }

  @Override
  public Integer countByPid(String playlistId) {
    // COUNT without GROUP BY always yields exactly one row. A pid with no songs therefore gives 0,
    // not an empty cursor. Only rows whose id is not NULL are counted.
    final String _sql = "SELECT COUNT(id) FROM playlistsong_offline WHERE pid = ?";
    // A pooled query sized for one argument. The release() in the finally block returns it to the
    // pool after the cursor has closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null playlistId binds NULL, and pid = NULL matches no row, so the count comes back as 0.
    if (playlistId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, playlistId);
    }
    __db.assertNotSuspendingTransaction();
    // false skips copying the cursor into memory, and null passes no cancellation signal, so the
    // cursor reads straight from the database.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Integer _result;
      // moveToFirst() is false only for an empty cursor, and in that case the method returns a
      // null Integer. A caller that unboxes the result to int would throw on that null.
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
      // The cursor is closed before the query is released, and both happen on a normal return and
      // when an exception is thrown.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Integer countBySid(String sid) {
    // Same shape as countByPid, but it filters on sid across every playlist. For example, a song
    // saved in two playlists counts 2.
    final String _sql = "SELECT COUNT(id) FROM playlistsong_offline WHERE sid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (sid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sid);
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

  @Override
  public void deleteAllByPid(String playlistId) {
    __db.assertNotSuspendingTransaction();
    // Removes every song of one playlist in a single transaction. The shared statement goes back
    // in the outer finally even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByPid.acquire();
    int _argIndex = 1;
    if (playlistId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, playlistId);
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
      __preparedStmtOfDeleteByPid.release(_stmt);
    }
  }

  @Override
  public void insertAll(ArrayList<OfflineSong> songs) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Uses the same adapter and a single transaction, as insert does. The list is iterated in
      // order, and any failure rolls back every row already written in this call.
      __insertionAdapterOfOfflineSong.insert(songs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<OfflineSong> getAllByPid(String playlistId) {
    // There is no ORDER BY, so rows come back in whatever order SQLite returns them. A caller that
    // needs them in id order must sort the list itself.
    final String _sql = "SELECT * FROM playlistsong_offline WHERE pid=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (playlistId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, playlistId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop, so the column order of
      // SELECT * does not matter. getColumnIndexOrThrow throws if a listed column is missing from
      // the result.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSid = CursorUtil.getColumnIndexOrThrow(_cursor, "sid");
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
      // Presized to the row count. A playlist with no rows, or a null playlistId, yields an empty
      // list, never null.
      final List<OfflineSong> _result = new ArrayList<OfflineSong>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final OfflineSong _item;
        _item = new OfflineSong();
        // id is read into the int rowId, the same field the insert binds at position 1.
        _item.rowId = _cursor.getInt(_cursorIndexOfId);
        // Each nullable column is checked with isNull first, so a NULL becomes a null field. This
        // mirrors bind(), which writes null fields as NULL.
        if (_cursor.isNull(_cursorIndexOfSid)) {
          _item.sid = null;
        } else {
          _item.sid = _cursor.getString(_cursorIndexOfSid);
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

  // Returns at most the two newest rows of the playlist.
  @Override
  public List<OfflineSong> getLatestByPid(String playlistId) {
    // Example: rows with ids 3, 5 and 9 in this pid return 9 and then 5. With one matching row the
    // list has one item, and with none it is empty.
    final String _sql = "SELECT * FROM playlistsong_offline WHERE pid = ? ORDER BY id DESC LIMIT 2";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (playlistId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, playlistId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Uses the same column lookup and per-row mapping as getAllByPid. A change to the column set
      // must be made in both loops and in bind().
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSid = CursorUtil.getColumnIndexOrThrow(_cursor, "sid");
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
      final List<OfflineSong> _result = new ArrayList<OfflineSong>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final OfflineSong _item;
        _item = new OfflineSong();
        _item.rowId = _cursor.getInt(_cursorIndexOfId);
        if (_cursor.isNull(_cursorIndexOfSid)) {
          _item.sid = null;
        } else {
          _item.sid = _cursor.getString(_cursorIndexOfSid);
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

  // Returns an empty list because every column maps to a String or an int, which Room reads and
  // binds without type converters.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
