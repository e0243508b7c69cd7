/*
 * Room data-access contract for the song table: batch insert, newest-first listing, and count and
 * delete by sid.
 */
package app.song;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface SongDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(Song... songs);

    @Query("SELECT * FROM song ORDER BY id DESC")
    List<Song> getAll();

    /**
     * Returns how many rows share the given sid.
     */
    @Query("SELECT COUNT(id) FROM song WHERE sid = :sid")
    Integer countBySid(String sid);

    @Query("DELETE FROM song WHERE sid = :sid")
    void deleteBySid(String sid);

}
