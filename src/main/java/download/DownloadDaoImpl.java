/*
 * Implements the download DAO by hand on Room's runtime classes. The constructor builds one
 * insertion adapter and one shared delete statement, and every call reuses them. Each query takes
 * a pooled RoomSQLiteQuery and releases it in a finally. Writes run inside a begin,
 * mark-successful, end transaction, so a failure rolls back the whole call. Reads copy each cursor
 * row, column by column, into a new DownloadEntity through the text helper.
 */
package download;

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

/**
 * Room DAO for the download table, written like the other DAO implementations (no annotation
 * processor). Every method blocks the calling thread.
 */
public final class DownloadDaoImpl implements DownloadDao {
    /**
     * Every statement and query is compiled against this database, and it also opens and closes
     * the transactions.
     */
    private final RoomDatabase database;

    /**
     * Holds the compiled insert, which is reused by every insert call.
     */
    private final EntityInsertionAdapter<DownloadEntity> insertAdapter;

    private final SharedSQLiteStatement deleteBySidStatement;

    public DownloadDaoImpl(RoomDatabase database) {
        this.database = database;
        // The adapter gets its SQL once from createQuery and calls bind once for each entity
        // passed to insert.
        this.insertAdapter = new EntityInsertionAdapter<DownloadEntity>(database) {
            // With OR REPLACE, an existing id is overwritten instead of raising a conflict: an
            // entity with id 5 replaces row 5, while an entity with id 0 always adds a new row.
            @Override
            protected String createQuery() {
                // nullif(?, 0) turns id 0 into NULL, so SQLite assigns a new id.
                return "INSERT OR REPLACE INTO `download` (`id`,`sid`,`title`,`description`,`artist`,`duration`,`url`,`image`,`image_small`,`cid`,`cname`,`total_rate`,`avg_rate`,`views`,`downloads`,`sound_uri`,`sound_secret_token`,`sound_client_id`,`sound_app_version`,`tempid`,`lyrics`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, DownloadEntity entity) {
                // Positions follow the column list above.
                statement.bindLong(1, entity.id);
                // The twenty text columns, in column-list order; id is bound on its own because it
                // is the only integer column.
                String[] values = {entity.sid, entity.title, entity.description, entity.artist, entity.duration,
                        entity.url, entity.image, entity.imageSmall, entity.cid, entity.cname, entity.totalRate,
                        entity.avgRate, entity.views, entity.downloads, entity.soundUri, entity.soundSecretToken,
                        entity.soundClientId, entity.soundAppVersion, entity.tempid, entity.lyrics};
                // Index i is bound to placeholder i + 2, because placeholder 1 holds the id. So
                // sid lands on 2, and lyrics, at i = 19, lands on 21, the last of the 21
                // placeholders.
                for (int i = 0; i < values.length; i++) {
                    if (values[i] == null) {
                        // A null field is stored as SQL NULL, which text() later reads back as
                        // null.
                        statement.bindNull(i + 2);
                    } else {
                        statement.bindString(i + 2, values[i]);
                    }
                }
            }
        };
        // One compiled DELETE shared by all deleteBySid calls; each use must pair acquire with
        // release.
        this.deleteBySidStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM download WHERE sid = ?";
            }
        };
    }

    @Override
    public void insert(DownloadEntity... downloads) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // All entities are written in one transaction. If any of them throws,
            // setTransactionSuccessful is skipped and endTransaction rolls back every row of this
            // call.
            insertAdapter.insert(downloads);
            database.setTransactionSuccessful();
        } finally {
            // endTransaction is in the finally, so the transaction is always closed; it commits
            // only when it was marked successful.
            database.endTransaction();
        }
    }

    // Newest id first; an empty list when the table has no rows.
    @Override
    public List<DownloadEntity> getAll() {
        // The query takes no bind arguments, and the pooled query object must be released in the
        // finally below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM download ORDER BY id DESC", 0);
        database.assertNotSuspendingTransaction();
        // false means the cursor is not copied into memory first; null means there is no
        // cancellation signal.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // The capacity is the row count, so the list never has to grow while it fills.
            final List<DownloadEntity> _result = new ArrayList<DownloadEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final DownloadEntity _item = new DownloadEntity();
                // Each column index is looked up by name, so a missing column throws instead of
                // filling the wrong field.
                _item.id = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "id"));
                _item.sid = text(_cursor, "sid");
                _item.title = text(_cursor, "title");
                _item.description = text(_cursor, "description");
                _item.artist = text(_cursor, "artist");
                _item.duration = text(_cursor, "duration");
                _item.url = text(_cursor, "url");
                _item.image = text(_cursor, "image");
                _item.imageSmall = text(_cursor, "image_small");
                _item.cid = text(_cursor, "cid");
                _item.cname = text(_cursor, "cname");
                _item.totalRate = text(_cursor, "total_rate");
                _item.avgRate = text(_cursor, "avg_rate");
                _item.views = text(_cursor, "views");
                _item.downloads = text(_cursor, "downloads");
                _item.soundUri = text(_cursor, "sound_uri");
                _item.soundSecretToken = text(_cursor, "sound_secret_token");
                _item.soundClientId = text(_cursor, "sound_client_id");
                _item.soundAppVersion = text(_cursor, "sound_app_version");
                _item.tempid = text(_cursor, "tempid");
                _item.lyrics = text(_cursor, "lyrics");
                _result.add(_item);
            }
            return _result;
        } finally {
            // Runs even if mapping a row throws, so the cursor is always closed and the pooled
            // query goes back to the pool.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public Integer countBySid(String sid) {
        // SQLite returns exactly one row for COUNT, holding 0 when no row has this sid.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT COUNT(id) FROM download WHERE sid = ?", 1);
        // The test sid = NULL is never true in SQL, so a null sid counts 0.
        if (sid == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, sid);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // The result is boxed, and null comes back only when there is no row or the value is
            // NULL.
            return _cursor.moveToFirst() && !_cursor.isNull(0) ? _cursor.getInt(0) : null;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void deleteBySid(String sid) {
        database.assertNotSuspendingTransaction();
        // The statement is acquired and bound before the transaction starts; the outer finally
        // returns it even if begin or the delete throws.
        final SupportSQLiteStatement _stmt = deleteBySidStatement.acquire();
        if (sid == null) {
            // A null sid binds NULL, which matches no row, so nothing is deleted.
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, sid);
        }
        try {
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

    // A NULL column reads as null.
    private static String text(Cursor cursor, String column) {
        // Throws when the column is missing from the result; SELECT * in getAll supplies every
        // column mapped there.
        final int index = CursorUtil.getColumnIndexOrThrow(cursor, column);
        return cursor.isNull(index) ? null : cursor.getString(index);
    }

    /**
     * No type converters are needed because every column is an int or a String.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
