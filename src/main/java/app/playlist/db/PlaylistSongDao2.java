package app.playlist.db;

import java.util.ArrayList;
import java.util.List;

/**
 * Declares lookups by pid and sid, the columns behind PlaylistSong.playlistId and songId.
 */
public interface PlaylistSongDao2 {

    List<PlaylistSong> getAllByPid(String pid);


    List<PlaylistSong> getLatestByPid(String pid);

    void insertAll(ArrayList<PlaylistSong> songs);

    void delete(OfflineSong... song);

    void deleteBySid(String sid);

    Integer countBySid(String sid);

    Integer countByPid(String pid);

    void deleteBySidAndPid(String sid, String pid);

}
