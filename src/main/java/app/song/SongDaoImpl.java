/*
 * Implements SongDao directly on Room's runtime classes, with every method running on one shared
 * RoomDatabase after checking that it is not inside a suspending transaction. Writes go through
 * statement holders built once in the constructor and reused, an insertion adapter for insert and
 * a shared delete statement for deleteBySid, each run inside its own transaction. Reads take a
 * pooled RoomSQLiteQuery, bind any argument, and map the cursor into Song objects by column name.
 * Each cursor and pooled statement is closed or released in a finally block, so a failing query
 * still gives them back.
 */
package app.song;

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
public final class SongDaoImpl implements SongDao {
    // Shared database handle; every statement and transaction in this class runs on it.
    private final RoomDatabase database;

    // Built once in the constructor; binds a Song to the 20 placeholders of its INSERT OR REPLACE
    // statement.
    private final EntityInsertionAdapter<Song> insertAdapter;

    private final SharedSQLiteStatement deleteByIdStatement;

    // Reused across calls to deleteBySid; each acquire must be followed by release so the
    // statement can be handed out again.
    private final SharedSQLiteStatement deleteBySidStatement;

    private final SharedSQLiteStatement deleteAllStatement;

    // Ties each writer to the given database; the constructor itself runs no SQL, it only supplies
    // the query text and binding code.
    public SongDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<Song>(database) {
            @Override
            protected String createQuery() {
                // Columns and placeholders pair up one to one, 20 of each; nullif(?, 0) stores
                // NULL for an id of 0, so a new Song with id 0 gets a fresh id from SQLite, while
                // a Song with id 7 replaces row 7 because of OR REPLACE.
                return "INSERT OR REPLACE INTO `song` (`id`,`sid`,`title`,`description`,`artist`,`duration`,`url`,`image`,`image_small`,`cid`,`cname`,`total_rate`,`avg_rate`,`views`,`downloads`,`sound_uri`,`sound_secret_token`,`sound_client_id`,`sound_app_version`,`lyrics`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Song entity) {
                // Index 1 is the id column; the int is widened to long, and 0 is the value the
                // nullif in the query turns into NULL.
                statement.bindLong(1, entity.id);
                // Each String field binds SQL NULL when null and its text otherwise, in the same
                // order as the column list, from 2 for sid through 20 for lyrics.
                if (entity.sid == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.sid);
                }
                if (entity.title == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.title);
                }
                if (entity.description == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.description);
                }
                if (entity.artist == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.artist);
                }
                if (entity.duration == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.duration);
                }
                if (entity.url == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.url);
                }
                if (entity.image == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.image);
                }
                if (entity.imageSmall == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.imageSmall);
                }
                if (entity.cid == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.cid);
                }
                if (entity.cname == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.cname);
                }
                if (entity.totalRate == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, entity.totalRate);
                }
                if (entity.avgRate == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, entity.avgRate);
                }
                if (entity.views == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, entity.views);
                }
                if (entity.downloads == null) {
                    statement.bindNull(15);
                } else {
                    statement.bindString(15, entity.downloads);
                }
                if (entity.soundUri == null) {
                    statement.bindNull(16);
                } else {
                    statement.bindString(16, entity.soundUri);
                }
                if (entity.soundSecretToken == null) {
                    statement.bindNull(17);
                } else {
                    statement.bindString(17, entity.soundSecretToken);
                }
                if (entity.soundClientId == null) {
                    statement.bindNull(18);
                } else {
                    statement.bindString(18, entity.soundClientId);
                }
                if (entity.soundAppVersion == null) {
                    statement.bindNull(19);
                } else {
                    statement.bindString(19, entity.soundAppVersion);
                }
                if (entity.lyrics == null) {
                    statement.bindNull(20);
                } else {
                    statement.bindString(20, entity.lyrics);
                }
            }
        };
        this.deleteByIdStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM song WHERE id = ?";
            }
        };

        // Backs deleteBySid; its single placeholder takes the sid.
        this.deleteBySidStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM song WHERE sid = ?";
            }
        };

        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM song";
            }
        };
    }

    // Inserts all given songs in one transaction, so if any insert throws none of the batch is
    // kept; a song whose id matches an existing row replaces that row.
    @Override
    public void insert(Song... songs) {
        // Throws when the caller is inside a suspending transaction, which this blocking call must
        // not run in.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertAdapter.insert(songs);
            // Reached only after every song has been bound and inserted; an exception skips this
            // line and endTransaction then rolls the whole batch back.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    // Reads every row, highest id first, into new Song objects; an empty table gives an empty
    // list.
    @Override
    public List<Song> getAll() {
        final String _sql = "SELECT * FROM song ORDER BY id DESC";
        // Takes a pooled query object with 0 bind arguments; it must be released in the finally
        // block below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        // Runs the query on the shared database; the cursor is read only inside the try so it is
        // closed on every path.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Column positions are looked up by name once, before the loop; a missing column
            // throws instead of silently reading another field.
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
            // Sized to the row count so the list does not grow while it fills.
            final List<Song> _result = new ArrayList<Song>(_cursor.getCount());
            // One Song per row, in the cursor's order, which keeps the id DESC ordering of the
            // query.
            while (_cursor.moveToNext()) {
                final Song _item;
                _item = new Song();
                // The id primary key column holds an int on every stored row, so it is read
                // without a null check.
                _item.id = _cursor.getInt(_cursorIndexOfId);
                // Each String column is checked with isNull first so a SQL NULL becomes a Java
                // null field.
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
            // Returned before the finally block runs, so the list is complete when the cursor is
            // closed.
            return _result;
        } finally {
            // Runs on both return and exception: closes the cursor, then gives the query object
            // back to the pool.
            _cursor.close();
            _statement.release();
        }
    }

    // Counts rows whose sid equals the argument; for example two saved rows with one sid give 2,
    // an unknown sid gives 0.
    @Override
    public Integer countBySid(String sid) {
        final String _sql = "SELECT COUNT(id) FROM song WHERE sid = ?";
        // One bind argument, filled at index 1 below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null sid binds NULL, and sid = NULL is never true in SQL, so such a call counts 0
        // rows.
        if (sid == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, sid);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final Integer _result;
            // COUNT without GROUP BY returns exactly one row, so the null result of the else
            // branch only guards an empty cursor.
            if (_cursor.moveToFirst()) {
                final Integer _tmp;
                // COUNT itself does not return NULL, but the column is still checked and a NULL
                // would map to a null Integer.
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

    // Deletes every row with the given sid inside its own transaction; a null sid matches no row,
    // as in countBySid.
    @Override
    public void deleteBySid(String sid) {
        database.assertNotSuspendingTransaction();
        // Takes the shared compiled statement; the outer finally gives it back even when the
        // delete throws.
        final SupportSQLiteStatement _stmt = deleteBySidStatement.acquire();
        int _argIndex = 1;
        if (sid == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, sid);
        }
        try {
            // The transaction starts after binding, and endTransaction always runs before the
            // statement is released.
            database.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } finally {
            deleteBySidStatement.release(_stmt);
        }
    }

    // Empty: Song has only String and int columns, which need no type converter.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
