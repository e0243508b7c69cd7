/*
 * Implements the playlist DAO against the playlist table of a Room database. Queries take a pooled
 * RoomSQLiteQuery, execute it with DBUtil.query and map the id and name columns into fresh
 * Playlist objects. Inserts and deletes reuse statements prepared in the constructor and run
 * inside one transaction per call. Every public data method begins with
 * assertNotSuspendingTransaction, and cursors and statements are returned in finally blocks.
 */
package playlist2;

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
public final class PlaylistDaoImpl implements PlaylistDao {

    private final RoomDatabase database;

    private final EntityInsertionAdapter<Playlist> insertAdapter;

    private final SharedSQLiteStatement deleteByIdStatement;

    private final SharedSQLiteStatement deleteAllStatement;

    public PlaylistDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<Playlist>(database) {
            @Override
            protected String createQuery() {
                // INSERT OR REPLACE swaps out any row that conflicts on a unique key, and
                // nullif(?, 0) turns an id of 0 into NULL. Example: a Playlist left at id 0 is
                // stored with a NULL id, while id 12 is stored as 12.
                return "INSERT OR REPLACE INTO `playlist` (`id`,`name`) VALUES (nullif(?, 0),?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, Playlist entity) {
                // Index 1 feeds the id into nullif, and index 2 carries the name.
                stmt.bindLong(1, entity.id);
                if (entity.name == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, entity.name);
                }
            }
        };
        this.deleteByIdStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM playlist WHERE id = ?";
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM playlist";
            }
        };
    }

    @Override
    public void deleteById(String id) {
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.deleteByIdStatement.acquire();
        int _argIndex = 1;
        // The id arrives as a String and is bound as text. With null, the clause becomes id =
        // NULL, which SQL never treats as true, so nothing is removed.
        if (id == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, id);
        }
        // The inner finally calls endTransaction() whether or not executeUpdateDelete() throws. setTransactionSuccessful() runs only after executeUpdateDelete() returns.
        // The outer finally always hands the statement back through release().
        try {
            this.database.beginTransaction();
            try {
                _stmt.executeUpdateDelete();
                this.database.setTransactionSuccessful();
            } finally {
                this.database.endTransaction();
            }
        } finally {
            this.deleteByIdStatement.release(_stmt);
        }
    }

    @Override
    public List<Playlist> getAll() {
        // Returns an empty list for an empty table, not null. SQLite places rows with a NULL name
        // first in ascending order.
        final String _sql = "SELECT * FROM playlist ORDER by name ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // Both column indices are resolved once, outside the loop, and an absent column throws
            // rather than returning -1.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            // Capacity comes from the row count, so the list does not need to grow while it fills.
            final List<Playlist> _result = new ArrayList<Playlist>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Playlist _item;
                _item = new Playlist();
                _item.id = _cursor.getInt(_cursorIndexOfId);
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _item.name = null;
                } else {
                    _item.name = _cursor.getString(_cursorIndexOfName);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing the cursor and calling release() run even if reading a row throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public Integer getMaxId() {
        // Gets the top id from a descending sort limited to one row. Example: ids 4, 11 and 2
        // yield 11, while no rows or a NULL top value yield null.
        final String _sql = "SELECT id FROM playlist ORDER by id DESC LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            final Integer _result;
            if (_cursor.moveToFirst()) {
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
    public Playlist getById(int id) {
        // Looks up one playlist by id, with the int bound as a long at index 1. Returns null when
        // no row matches, and LIMIT 1 keeps only the first match.
        final String _sql = "SELECT * FROM playlist WHERE id = ? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // Indices are resolved before moveToFirst, so a missing column throws even when no row
            // matches.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final Playlist _result;
            if (_cursor.moveToFirst()) {
                _result = new Playlist();
                _result.id = _cursor.getInt(_cursorIndexOfId);
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _result.name = null;
                } else {
                    _result.name = _cursor.getString(_cursorIndexOfName);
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
    public void insertAll(Playlist... playlists) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Every playlist is passed to the adapter's insert() in one call, and setTransactionSuccessful() runs only if it
            // returns normally.
            this.insertAdapter.insert(playlists);
            this.database.setTransactionSuccessful();
        } finally {
            // If insert() threw, setTransactionSuccessful() was skipped and endTransaction() rolls
            // the whole batch back.
            this.database.endTransaction();
        }
    }

    // Reports that this DAO needs no type converters.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
