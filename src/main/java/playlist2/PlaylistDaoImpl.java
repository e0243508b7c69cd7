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
public final class PlaylistDaoImpl implements PlaylistDao {

    private final q_2 database;

    private final i_2 insertAdapter;

    private final w_2 deleteByIdStatement;

    private final w_2 deleteAllStatement;

    public PlaylistDaoImpl(q_2 database) {
        this.database = database;
        this.insertAdapter = new i_2(database) {
            @Override
            protected String e() {
                // OR REPLACE overwrites any row with the same id. nullif binds an id of 0 as NULL
                // instead of 0.
                return "INSERT OR REPLACE INTO `playlist` (`id`,`name`) VALUES (nullif(?, 0),?)";
            }

            @Override
            protected void i(k_2 stmt, Object entityObj) {
                Playlist entity = (Playlist) entityObj;
                // Bind indexes start at 1 and follow the column order in the SQL.
                stmt.T(1, entity.id);
                if (entity.name == null) {
                    // A null name binds SQL NULL, so the row stores no name rather than an empty
                    // string.
                    stmt.v0(2);
                } else {
                    stmt.x(2, entity.name);
                }
            }
        };
        this.deleteByIdStatement = new w_2(database) {
            @Override
            public String e() {
                final String _query = "DELETE FROM playlist WHERE id = ?";
                return _query;
            }
        };
        this.deleteAllStatement = new w_2(database) {
            @Override
            public String e() {
                final String _query = "DELETE FROM playlist";
                return _query;
            }
        };
    }

    @Override
    public void deleteById(String id) {
        this.database.d();
        final k_2 _stmt = this.deleteByIdStatement.b();
        int _argIndex = 1;
        // A null id binds NULL, and "id = NULL" matches no row in SQL, so nothing is deleted.
        if (id == null) {
            _stmt.v0(_argIndex);
        } else {
            _stmt.x(_argIndex, id);
        }
        // The inner finally calls i() whether or not C() throws. A() runs only after C() returns.
        // The outer finally always hands the statement back through h().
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
    public List<Playlist> getAll() {
        // SQLite sorts NULL names before all others in ascending order.
        final String _sql = "SELECT * FROM playlist ORDER by name ASC";
        final t_2 _statement = t_2.c(_sql, 0);
        this.database.d();
        final Cursor _cursor = b_2.b(this.database, _statement, false, null);
        try {
            final int _cursorIndexOfId = a_2.e(_cursor, "id");
            final int _cursorIndexOfName = a_2.e(_cursor, "name");
            // getCount sizes the list up front. An empty table gives an empty list, never null.
            final List<Playlist> _result = new ArrayList<Playlist>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final Playlist _item;
                _item = new Playlist();
                _item.id = _cursor.getInt(_cursorIndexOfId);
                // A NULL name stays null here and replaces the field's "" default.
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _item.name = null;
                } else {
                    _item.name = _cursor.getString(_cursorIndexOfName);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing the cursor and calling i() run even if reading a row throws.
            _cursor.close();
            _statement.i();
        }
    }

    @Override
    public Integer getMaxId() {
        // Returns the highest id, or null when the table is empty.
        final String _sql = "SELECT id FROM playlist ORDER by id DESC LIMIT 1";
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
    public Playlist getById(int id) {
        final String _sql = "SELECT * FROM playlist WHERE id = ? LIMIT 1";
        final t_2 _statement = t_2.c(_sql, 1);
        int _argIndex = 1;
        _statement.T(_argIndex, id);
        this.database.d();
        final Cursor _cursor = b_2.b(this.database, _statement, false, null);
        try {
            final int _cursorIndexOfId = a_2.e(_cursor, "id");
            final int _cursorIndexOfName = a_2.e(_cursor, "name");
            final Playlist _result;
            // Returns null when no row has this id.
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
            _statement.i();
        }
    }

    @Override
    public void insertAll(Playlist... playlists) {
        this.database.d();
        this.database.e();
        try {
            // Every playlist is passed to the adapter's l() in one call, and A() runs only if it
            // returns normally.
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
