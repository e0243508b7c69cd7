/*
 * Declares the data-access operations for stored OfflineSong rows. Rows can be listed in full or
 * latest-only by pid, inserted singly or in bulk, counted by sid or pid, and deleted.
 */
package app.playlist.db;

import java.util.ArrayList;
import java.util.List;

/**
 * Declares lookups by pid and sid, the columns behind OfflineSong.playlistId and sid.
 */
public interface OfflineSongDao {

    List<OfflineSong> getAllByPid(String pid);


    List<OfflineSong> getLatestByPid(String pid);

    /**
     * Takes a list, while insert below takes varargs.
     */
    void insertAll(ArrayList<OfflineSong> songs);

    void insert(OfflineSong... songs);

    void deleteAllByPid(String pid);

    Integer countBySid(String sid);

    Integer countByPid(String pid);

    void deleteBySidAndPid(String sid, String pid);

}
