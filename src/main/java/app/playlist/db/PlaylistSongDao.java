/*
 * Mirrors the offline song operations for PlaylistSong rows. A countBySid or countByPid above zero
 * shows that the song or playlist has rows.
 */
package app.playlist.db;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and edits the songs of the online playlists (table playlistsong), by pid and sid.
 */
public interface PlaylistSongDao {

    void insert(PlaylistSong... songs);

    void insertAll(ArrayList<PlaylistSong> songs);

    List<PlaylistSong> getAllByPid(String pid);

    List<PlaylistSong> getLatestByPid(String pid);

    Integer countBySid(String sid);

    Integer countByPid(String pid);

    void deleteByPid(String pid);

    void deleteBySidAndPid(String sid, String pid);
}
