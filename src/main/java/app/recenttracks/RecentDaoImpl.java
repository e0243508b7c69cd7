/*
 * Reads and writes RecentTrack rows in the recent SQLite table through a RoomDatabase. The
 * constructor builds an insertion adapter and shared delete statements once, and every method
 * reuses them. Write methods refuse to run inside a suspending transaction and wrap their
 * statement in beginTransaction and endTransaction. Those that take a shared statement return it
 * with release() in finally. Read methods bind a pooled RoomSQLiteQuery, map the cursor, and close
 * the cursor and release the query whatever happens. getAll orders by descending id while
 * removeOldest drops the lowest id, so count() and removeOldest() let a caller shrink the table
 * one row at a time.
 */
package app.recenttracks;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

/**
 * Final implementation of RecentDao over one RoomDatabase; it keeps no rows itself, only the
 * database and the statements set up in the constructor.
 */
public final class RecentDaoImpl implements RecentDao {
  /**
   * Database on which every query and transaction here runs, set once by the constructor.
   */
  private final RoomDatabase __db;

  /**
   * Adapter that runs the INSERT OR REPLACE statement once per RecentTrack; only insertAll calls
   * it.
   */
  private final EntityInsertionAdapter<RecentTrack> __insertionAdapterOfRecentTrack;

  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  /**
   * Statement shared by all deleteBySid calls: acquire() lends out the compiled statement and
   * release() returns it for reuse, so the two calls must always come in pairs.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteBySid;

  /**
   * Statement shared by removeOldest calls; nothing is bound to it.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteOldest;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Stores the database and creates the statement holders; each createQuery string is compiled
   * when its statement is acquired, not at construction.
   */
  public RecentDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRecentTrack = new EntityInsertionAdapter<RecentTrack>(__db) {
      @Override
      protected String createQuery() {
        // nullif sends an id of 0 as NULL, so a track whose id was never set (as from fromModel)
        // is not stored under id 0. OR REPLACE makes a row that clashes on a unique key replace
        // the stored row instead of failing.
        return "INSERT OR REPLACE INTO `recent` (`id`,`sid`,`title`,`description`,`artist`,`duration`,`url`,`image`,`image_small`,`cid`,`cname`,`total_rate`,`avg_rate`,`views`,`downloads`,`sound_uri`,`sound_secret_token`,`sound_client_id`,`sound_app_version`,`lyrics`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, RecentTrack value) {
        // The id goes to position 1 as a long. The nullif in the query turns 0 into NULL, while a
        // set id such as 12 is written as 12.
        stmt.bindLong(1, value.id);
        // Positions 2 to 20 match the column list in createQuery one for one. A null String field
        // is sent with bindNull, since bindString rejects null. Adding or moving a column means
        // changing both lists together.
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
        if (value.cid == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.cid);
        }
        if (value.cname == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.cname);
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
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM recent WHERE id = ?";
      }
    };
    this.__preparedStmtOfDeleteBySid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM recent WHERE sid = ?";
      }
    };
    this.__preparedStmtOfDeleteOldest = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // If the table is empty, the subquery returns NULL, id = NULL is never true, and the
        // delete simply affects no row.
        return "DELETE FROM recent WHERE id =(SELECT id FROM recent ORDER BY id ASC LIMIT 1)";
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM recent";
      }
    };
  }

  /**
   * Returns no converters since each column is stored directly as an int or a String.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void deleteBySid(final String sid) {
    // Throws before the shared statement is acquired if the call comes from a suspending
    // transaction, so no release is owed on that path.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBySid.acquire();
    int _argIndex = 1;
    // A null sid is bound as NULL; because sid = NULL never holds in SQL, deleteBySid(null)
    // deletes nothing, even where the stored sid is NULL.
    if (sid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, sid);
    }
    // The statement taken from acquire() is handed back through release() in the outer finally, even when the
    // delete throws.
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        // setTransactionSuccessful() is reached only when executeUpdateDelete() returns normally. endTransaction() runs in either case.
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteBySid.release(_stmt);
    }
  }

  @Override
  public List<RecentTrack> getAll() {
    // The newest-numbered row is first. Columns are found by name below, so the table's column
    // order is irrelevant to the mapping.
    final String _sql = "SELECT * FROM recent ORDER BY id DESC";
    // Zero-argument query taken from a pool; release() in finally returns it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // A column missing from the result makes its lookup throw here, before any row is mapped.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSid = CursorUtil.getColumnIndexOrThrow(_cursor, "sid");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfArtist = CursorUtil.getColumnIndexOrThrow(_cursor, "artist");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
      final int _cursorIndexOfImageSmall = CursorUtil.getColumnIndexOrThrow(_cursor, "image_small");
      final int _cursorIndexOfCid = CursorUtil.getColumnIndexOrThrow(_cursor, "cid");
      final int _cursorIndexOfCname = CursorUtil.getColumnIndexOrThrow(_cursor, "cname");
      final int _cursorIndexOfTotalRate = CursorUtil.getColumnIndexOrThrow(_cursor, "total_rate");
      final int _cursorIndexOfAvgRate = CursorUtil.getColumnIndexOrThrow(_cursor, "avg_rate");
      final int _cursorIndexOfViews = CursorUtil.getColumnIndexOrThrow(_cursor, "views");
      final int _cursorIndexOfDownloads = CursorUtil.getColumnIndexOrThrow(_cursor, "downloads");
      final int _cursorIndexOfSoundUri = CursorUtil.getColumnIndexOrThrow(_cursor, "sound_uri");
      final int _cursorIndexOfSoundSecretToken = CursorUtil.getColumnIndexOrThrow(_cursor, "sound_secret_token");
      final int _cursorIndexOfSoundClientId = CursorUtil.getColumnIndexOrThrow(_cursor, "sound_client_id");
      final int _cursorIndexOfSoundAppVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "sound_app_version");
      final int _cursorIndexOfLyrics = CursorUtil.getColumnIndexOrThrow(_cursor, "lyrics");
      // Sized to the row count; with no rows the method returns an empty list, never null.
      final List<RecentTrack> _result = new ArrayList<RecentTrack>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RecentTrack _item;
        _item = new RecentTrack();
        // id is read with getInt directly. The nineteen text columns are each checked with isNull
        // so a stored NULL becomes a null field rather than a string.
        _item.id = _cursor.getInt(_cursorIndexOfId);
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
        if (_cursor.isNull(_cursorIndexOfCid)) {
          _item.cid = null;
        } else {
          _item.cid = _cursor.getString(_cursorIndexOfCid);
        }
        if (_cursor.isNull(_cursorIndexOfCname)) {
          _item.cname = null;
        } else {
          _item.cname = _cursor.getString(_cursorIndexOfCname);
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
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs on every exit, including a throwing lookup, so the cursor closes and the query
      // returns to its pool.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void removeOldest() {
    // Follows the deleteBySid sequence of check, acquire, transaction and release, without binding
    // any argument.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOldest.acquire();
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfDeleteOldest.release(_stmt);
    }
  }

  @Override
  public Integer countBySid(final String sid) {
    // COUNT(id) gives the number of matching rows with a non-null id. If three rows have sid "x",
    // countBySid("x") is 3; if none do, it is 0.
    final String _sql = "SELECT COUNT(id) FROM recent WHERE sid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null sid is bound as NULL, which matches no row, so the count comes back as 0.
    if (sid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sid);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Integer _result;
      // An aggregate COUNT yields a single row with a number, so that number is returned. null
      // comes back only if the cursor had no row or held NULL in it.
      if(_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getInt(0);
        }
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
  public Integer count() {
    // Counts all rows with a non-null id. The single aggregate row means an empty table gives 0,
    // not null.
    final String _sql = "SELECT COUNT(id) FROM recent";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Integer _result;
      if(_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getInt(0);
        }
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
   * All tracks go through a single insert() call between beginTransaction() and setTransactionSuccessful(). If any insert throws, setTransactionSuccessful() is
   * skipped and endTransaction() still runs.
   */
  @Override
  public void insertAll(final RecentTrack... recentTracks) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Inserts happen in array order, and an id of 0 is stored as NULL. An empty array inserts
      // nothing but still commits an empty transaction.
      __insertionAdapterOfRecentTrack.insert(recentTracks);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
