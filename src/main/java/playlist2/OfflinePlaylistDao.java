/*
 * Offline playlist storage: list, highest id, bulk insert, delete by id.
 */
package playlist2;

import java.util.List;

public interface OfflinePlaylistDao {

    List<OfflinePlaylist> getAll();

    Integer getMaxId();

    void insertAll(OfflinePlaylist... playlists);

    void deleteById(String id);
}
