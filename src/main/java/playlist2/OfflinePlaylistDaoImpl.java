/*
 * Implements the offline playlist DAO over the playlist_offline table of a Room database. Reads
 * acquire a pooled RoomSQLiteQuery, run it through DBUtil.query and copy cursor columns into new
 * OfflinePlaylist objects. Writes use statements built once in the constructor and run between
 * beginTransaction and endTransaction. Each public data method first calls
 * assertNotSuspendingTransaction, and every cursor and acquired statement is closed or released in
 * a finally block.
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
public final class OfflinePlaylistDaoImpl implements OfflinePlaylistDao {

    private final RoomDatabase database;

    private final EntityInsertionAdapter<OfflinePlaylist> insertAdapter;

    private final SharedSQLiteStatement deleteByIdStatement;

    private final SharedSQLiteStatement deleteAllStatement;

    public OfflinePlaylistDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<OfflinePlaylist>(database) {
            @Override
            protected String createQuery() {
                // INSERT OR REPLACE overwrites any row that clashes on a unique key, and nullif(?,
                // 0) sends NULL in place of an id of 0. Example: a new OfflinePlaylist keeps its
                // default id 0 and is written with a NULL id, while id 7 is written as 7.
                return "INSERT OR REPLACE INTO `playlist_offline` (`id`,`name`) VALUES (nullif(?, 0),?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, OfflinePlaylist entity) {
                // Index 1 is the id placeholder inside nullif, and index 2 is the name.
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
                return "DELETE FROM playlist_offline WHERE id = ?";
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM playlist_offline";
            }
        };
    }

    @Override
    public void deleteById(String id) {
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.deleteByIdStatement.acquire();
        int _argIndex = 1;
        // The id is bound as text. A null id binds NULL, and since id = NULL is never true in SQL,
        // no row is deleted.
        if (id == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, id);
        }
        // endTransaction() runs whether or not executeUpdateDelete() throws, and setTransactionSuccessful() only after executeUpdateDelete() returns. The statement is
        // handed back through release() in every case.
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
    public List<OfflinePlaylist> getAll() {
        // An empty table gives an empty list, never null. In SQLite, rows with a NULL name sort
        // first.
        final String _sql = "SELECT * FROM playlist_offline ORDER by name ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // Column positions are looked up once before the loop, and a missing column throws
            // instead of yielding -1.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final List<OfflinePlaylist> _result = new ArrayList<OfflinePlaylist>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final OfflinePlaylist _item;
                _item = new OfflinePlaylist();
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
            // Closing the cursor and releasing the pooled query happen even when mapping a row
            // throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public Integer getMaxId() {
        // Finds the highest id by sorting in descending order and keeping one row. Example: ids 3,
        // 9 and 5 give 9, while an empty table or a NULL in the top row gives null.
        final String _sql = "SELECT id FROM playlist_offline ORDER by id DESC LIMIT 1";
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
    public void insertAll(OfflinePlaylist... playlists) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // The whole array goes to the adapter's insert() at once, and setTransactionSuccessful() runs only if that returns
            // normally.
            this.insertAdapter.insert(playlists);
            this.database.setTransactionSuccessful();
        } finally {
            // Without setTransactionSuccessful(), endTransaction() rolls back, so a failure leaves
            // none of this batch's rows written.
            this.database.endTransaction();
        }
    }

    // Reports that this DAO needs no type converters.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
