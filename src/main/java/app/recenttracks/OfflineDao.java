/*
 * Declares the operations on stored offline tracks: delete by sid, list, trim the oldest, count
 * and insert.
 */
package app.recenttracks;

import java.util.List;

public interface OfflineDao {
    void deleteBySid(String sid);

    List<OfflineTrack> getAll();

    void removeOldest();

    Integer countBySid(String sid);

    Integer count();

    void insertAll(OfflineTrack... offlineTracks);
}
