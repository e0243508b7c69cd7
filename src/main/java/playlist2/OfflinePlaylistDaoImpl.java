package playlist2;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import m3.i_2;
import m3.q_2;
import m3.t_2;
import m3.w_2;

import o3.a_2;
import o3.b_2;

import q3.k_2;

@SuppressWarnings({"unchecked", "deprecation"})
public final class OfflinePlaylistDaoImpl implements OfflinePlaylistDao {

    private final q_2 database;

    private final i_2 insertAdapter;

    private final w_2 deleteByIdStatement;

    private final w_2 deleteAllStatement;

    public OfflinePlaylistDaoImpl(q_2 database) {
        this.database = database;
        this.insertAdapter = new i_2(database) {
            @Override
            protected String e() {
                // Rows go into playlist_offline. OR REPLACE overwrites a row with the same id, and
                // nullif binds an id of 0 as NULL.
                return "INSERT OR REPLACE INTO `playlist_offline` (`id`,`name`) VALUES (nullif(?, 0),?)";
            }

            @Override
            protected void i(k_2 stmt, Object entityObj) {
                OfflinePlaylist entity = (OfflinePlaylist) entityObj;
                stmt.T(1, entity.id);
                // A null name binds SQL NULL instead of an empty string.
                if (entity.name == null) {
                    stmt.v0(2);
                } else {
                    stmt.x(2, entity.name);
                }
            }
        };
        this.deleteByIdStatement = new w_2(database) {
            @Override
            public String e() {
                final String _query = "DELETE FROM playlist_offline WHERE id = ?";
                return _query;
            }
        };
        this.deleteAllStatement = new w_2(database) {
            @Override
            public String e() {
                final String _query = "DELETE FROM playlist_offline";
                return _query;
            }
        };
    }

    @Override
    public void deleteById(String id) {
        this.database.d();
        final k_2 _stmt = this.deleteByIdStatement.b();
        int _argIndex = 1;
        // A null id binds NULL, and "id = NULL" matches no row, so nothing is deleted.
        if (id == null) {
            _stmt.v0(_argIndex);
        } else {
            _stmt.x(_argIndex, id);
        }
        // i() runs whether or not C() throws, and A() only after C() returns. The statement is
        // handed back through h() in every case.
        try {
            this.database.e();
            try {
                _stmt.C();
                this.database.A();
            } finally {
                this.database.i();
            }
        } finally {
            this.deleteByIdStatement.h(_stmt);
        }
    }

    @Override
    public List<OfflinePlaylist> getAll() {
        // Ascending by name. SQLite puts rows with NULL names first.
        final String _sql = "SELECT * FROM playlist_offline ORDER by name ASC";
        final t_2 _statement = t_2.c(_sql, 0);
        this.database.d();
        final Cursor _cursor = b_2.b(this.database, _statement, false, null);
        try {
            final int _cursorIndexOfId = a_2.e(_cursor, "id");
            final int _cursorIndexOfName = a_2.e(_cursor, "name");
            final List<OfflinePlaylist> _result = new ArrayList<OfflinePlaylist>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final OfflinePlaylist _item;
                _item = new OfflinePlaylist();
                _item.id = _cursor.getInt(_cursorIndexOfId);
                // A NULL column leaves name null and replaces the "" default.
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _item.name = null;
                } else {
                    _item.name = _cursor.getString(_cursorIndexOfName);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.i();
        }
    }

    @Override
    public Integer getMaxId() {
        // Highest id, or null when the table has no rows.
        final String _sql = "SELECT id FROM playlist_offline ORDER by id DESC LIMIT 1";
        final t_2 _statement = t_2.c(_sql, 0);
        this.database.d();
        final Cursor _cursor = b_2.b(this.database, _statement, false, null);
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
            _statement.i();
        }
    }

    @Override
    public void insertAll(OfflinePlaylist... playlists) {
        this.database.d();
        this.database.e();
        try {
            // The whole array goes to the adapter's l() at once, and A() runs only if that returns
            // normally.
            this.insertAdapter.l(playlists);
            this.database.A();
        } finally {
            this.database.i();
        }
    }

    public static List<Class<?>> emptyList() {
        return Collections.emptyList();
    }
}
