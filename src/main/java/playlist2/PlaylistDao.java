/*
 * Playlist storage: list, highest id, lookup by id, bulk insert, delete by id.
 */
package playlist2;

import java.util.List;

public interface PlaylistDao {

    List<Playlist> getAll();

    Integer getMaxId();

    Playlist getById(int id);

    void insertAll(Playlist... playlists);

    void deleteById(String id);
}
