package app.recenttracks;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import m3.i_2;
import m3.q_2;
import m3.t_2;
import m3.w_2;

import q3.k_2;

import o3.a_2;
import o3.b_2;

/**
 * Implements RecentDao over the `recent` table. Each SQL column list, bind index and cursor column
 * name below must agree with the others.
 */
public final class RecentDaoImpl implements RecentDao {
  private final q_2 __db;

  private final i_2 __insertionAdapterOfRecentTrack;

  private final w_2 __preparedStmtOfDeleteById;

  private final w_2 __preparedStmtOfDeleteBySid;

  private final w_2 __preparedStmtOfDeleteOldest;

  private final w_2 __preparedStmtOfDeleteAll;

  /**
   * All statements are built once here against the given database and reused for the life of this
   * object.
   */
  public RecentDaoImpl(q_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfRecentTrack = new i_2(__db) {
      @Override
      protected String e() {
        // nullif sends an id of 0 as NULL, so a track whose id was never set (as from fromRemote)
        // is not stored under id 0. OR REPLACE makes a row that clashes on a unique key replace
        // the stored row instead of failing.
        return "INSERT OR REPLACE INTO `recent` (`id`,`sid`,`title`,`description`,`artist`,`duration`,`url`,`image`,`image_small`,`cid`,`cname`,`total_rate`,`avg_rate`,`views`,`downloads`,`sound_uri`,`sound_secret_token`,`sound_client_id`,`sound_app_version`,`lyrics`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void i(k_2 stmt, Object value) {
        bind(stmt, (RecentTrack) value);
      }

      // Indexes 1 to 20 follow the INSERT column list above: id is 1, sid 2, and so on up to
      // lyrics at 20. Adding or reordering a column means changing both places. A null field is
      // bound as SQL NULL, not as an empty string.
      protected void bind(k_2 stmt, RecentTrack value) {
        // id is a primitive int, so it is never bound as NULL here. Only the nullif in the SQL
        // turns 0 into NULL.
        stmt.T(1, value.id);
        if (value.sid == null) {
          stmt.v0(2);
        } else {
          stmt.x(2, value.sid);
        }
        if (value.title == null) {
          stmt.v0(3);
        } else {
          stmt.x(3, value.title);
        }
        if (value.description == null) {
          stmt.v0(4);
        } else {
          stmt.x(4, value.description);
        }
        if (value.artist == null) {
          stmt.v0(5);
        } else {
          stmt.x(5, value.artist);
        }
        if (value.duration == null) {
          stmt.v0(6);
        } else {
          stmt.x(6, value.duration);
        }
        if (value.url == null) {
          stmt.v0(7);
        } else {
          stmt.x(7, value.url);
        }
        if (value.image == null) {
          stmt.v0(8);
        } else {
          stmt.x(8, value.image);
        }
        if (value.imageSmall == null) {
          stmt.v0(9);
        } else {
          stmt.x(9, value.imageSmall);
        }
        if (value.cid == null) {
          stmt.v0(10);
        } else {
          stmt.x(10, value.cid);
        }
        if (value.cname == null) {
          stmt.v0(11);
        } else {
          stmt.x(11, value.cname);
        }
        if (value.totalRate == null) {
          stmt.v0(12);
        } else {
          stmt.x(12, value.totalRate);
        }
        if (value.avgRate == null) {
          stmt.v0(13);
        } else {
          stmt.x(13, value.avgRate);
        }
        if (value.views == null) {
          stmt.v0(14);
        } else {
          stmt.x(14, value.views);
        }
        if (value.downloads == null) {
          stmt.v0(15);
        } else {
          stmt.x(15, value.downloads);
        }
        if (value.soundUri == null) {
          stmt.v0(16);
        } else {
          stmt.x(16, value.soundUri);
        }
        if (value.soundSecretToken == null) {
          stmt.v0(17);
        } else {
          stmt.x(17, value.soundSecretToken);
        }
        if (value.soundClientId == null) {
          stmt.v0(18);
        } else {
          stmt.x(18, value.soundClientId);
        }
        if (value.soundAppVersion == null) {
          stmt.v0(19);
        } else {
          stmt.x(19, value.soundAppVersion);
        }
        if (value.lyrics == null) {
          stmt.v0(20);
        } else {
          stmt.x(20, value.lyrics);
        }
      }
    };
    this.__preparedStmtOfDeleteById = new w_2(__db) {
      @Override
      public String e() {
        final String _query = "DELETE FROM recent WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteBySid = new w_2(__db) {
      @Override
      public String e() {
        final String _query = "DELETE FROM recent WHERE sid = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteOldest = new w_2(__db) {
      @Override
      public String e() {
        // The lowest id is treated as the oldest row. On an empty table the subquery yields NULL,
        // `id = NULL` matches nothing, and nothing is deleted.
        final String _query = "DELETE FROM recent WHERE id =(SELECT id FROM recent ORDER BY id ASC LIMIT 1)";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new w_2(__db) {
      @Override
      public String e() {
        final String _query = "DELETE FROM recent";
        return _query;
      }
    };
  }

  /**
   * Returns a shared immutable list. Adding to it throws UnsupportedOperationException.
   */
  public static List getEmptyList() {
    return Collections.emptyList();
  }

  /**
   * Deletes every row with this sid. A null sid is bound as NULL, and `sid = NULL` is never true
   * in SQL, so nothing is deleted.
   */
  @Override
  public void deleteBySid(final String sid) {
    __db.d();
    final k_2 _stmt = __preparedStmtOfDeleteBySid.b();
    int _argIndex = 1;
    if (sid == null) {
      _stmt.v0(_argIndex);
    } else {
      _stmt.x(_argIndex, sid);
    }
    // The statement taken from b() is handed back through h() in the outer finally, even when the
    // delete throws.
    try {
      __db.e();
      try {
        _stmt.C();
        // A() is reached only when C() returns normally. i() runs in either case.
        __db.A();
      } finally {
        __db.i();
      }
    } finally {
      __preparedStmtOfDeleteBySid.h(_stmt);
    }
  }

  /**
   * Returns rows with the highest id first, the reverse of the order in which removeOldest
   * deletes. An empty table gives an empty list, not null.
   */
  @Override
  public List<RecentTrack> getAll() {
    final String _sql = "SELECT * FROM recent ORDER BY id DESC";
    final t_2 _statement = t_2.c(_sql, 0);
    __db.d();
    final Cursor _cursor = b_2.b(__db, _statement, false, null);
    try {
      // Columns are looked up by name, so the column order of SELECT * does not matter.
      final int _cursorIndexOfId = a_2.e(_cursor, "id");
      final int _cursorIndexOfSid = a_2.e(_cursor, "sid");
      final int _cursorIndexOfTitle = a_2.e(_cursor, "title");
      final int _cursorIndexOfDescription = a_2.e(_cursor, "description");
      final int _cursorIndexOfArtist = a_2.e(_cursor, "artist");
      final int _cursorIndexOfDuration = a_2.e(_cursor, "duration");
      final int _cursorIndexOfUrl = a_2.e(_cursor, "url");
      final int _cursorIndexOfImage = a_2.e(_cursor, "image");
      final int _cursorIndexOfImageSmall = a_2.e(_cursor, "image_small");
      final int _cursorIndexOfCid = a_2.e(_cursor, "cid");
      final int _cursorIndexOfCname = a_2.e(_cursor, "cname");
      final int _cursorIndexOfTotalRate = a_2.e(_cursor, "total_rate");
      final int _cursorIndexOfAvgRate = a_2.e(_cursor, "avg_rate");
      final int _cursorIndexOfViews = a_2.e(_cursor, "views");
      final int _cursorIndexOfDownloads = a_2.e(_cursor, "downloads");
      final int _cursorIndexOfSoundUri = a_2.e(_cursor, "sound_uri");
      final int _cursorIndexOfSoundSecretToken = a_2.e(_cursor, "sound_secret_token");
      final int _cursorIndexOfSoundClientId = a_2.e(_cursor, "sound_client_id");
      final int _cursorIndexOfSoundAppVersion = a_2.e(_cursor, "sound_app_version");
      final int _cursorIndexOfLyrics = a_2.e(_cursor, "lyrics");
      final List<RecentTrack> _result = new ArrayList<RecentTrack>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final RecentTrack _item;
        _item = new RecentTrack();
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
      // The cursor and the statement are released here, also when reading a row throws.
      _cursor.close();
      _statement.i();
    }
  }

  /**
   * Removes a single row, the one with the lowest id. Trimming several rows takes one call per
   * row.
   */
  @Override
  public void removeOldest() {
    __db.d();
    final k_2 _stmt = __preparedStmtOfDeleteOldest.b();
    try {
      __db.e();
      try {
        _stmt.C();
        __db.A();
      } finally {
        __db.i();
      }
    } finally {
      __preparedStmtOfDeleteOldest.h(_stmt);
    }
  }

  /**
   * Counts rows with this sid. A null sid counts 0, because `sid = NULL` is never true.
   */
  @Override
  public Integer countBySid(final String sid) {
    final String _sql = "SELECT COUNT(id) FROM recent WHERE sid = ?";
    final t_2 _statement = t_2.c(_sql, 1);
    int _argIndex = 1;
    if (sid == null) {
      _statement.v0(_argIndex);
    } else {
      _statement.x(_argIndex, sid);
    }
    __db.d();
    final Cursor _cursor = b_2.b(__db, _statement, false, null);
    try {
      final Integer _result;
      // COUNT always returns one row, so the result is 0, not null, when nothing matches.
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
      _statement.i();
    }
  }

  /**
   * Returns the number of rows in the table: 0, not null, when the table is empty.
   */
  @Override
  public Integer count() {
    final String _sql = "SELECT COUNT(id) FROM recent";
    final t_2 _statement = t_2.c(_sql, 0);
    __db.d();
    final Cursor _cursor = b_2.b(__db, _statement, false, null);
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
      _statement.i();
    }
  }

  /**
   * All tracks go through a single l() call between e() and A(). If any insert throws, A() is
   * skipped and i() still runs.
   */
  @Override
  public void insertAll(final RecentTrack... recentTracks) {
    __db.d();
    __db.e();
    try {
      __insertionAdapterOfRecentTrack.l(recentTracks);
      __db.A();
    } finally {
      __db.i();
    }
  }
}
