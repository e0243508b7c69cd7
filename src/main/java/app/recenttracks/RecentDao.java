/*
 * Declares the operations on stored recent tracks: delete by sid, list, trim the oldest, count and
 * insert.
 */
package app.recenttracks;

import java.util.List;

public interface RecentDao {
    void deleteBySid(String sid);

    List<RecentTrack> getAll();

    void removeOldest();

    Integer countBySid(String sid);

    Integer count();

    void insertAll(RecentTrack... recentTracks);
}
