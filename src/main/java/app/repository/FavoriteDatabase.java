/*
 * Wraps the favourites DAO: model songs become app.song.Song rows on insert and come back as
 * model.Song on read. Each call runs on the caller's thread.
 */
package app.repository;

import android.content.Context;

import app.song.Song;
import app.song.SongDao;

import java.util.ArrayList;

/**
 * The favourite songs, kept in the song table through AppDatabase.favoriteDao(). Songs are stored
 * as they are and matched by their id (column sid).
 */
public class FavoriteDatabase {
    private final SongDao songDao;

    public FavoriteDatabase(Context context) {
        songDao = DatabaseProvider.getDatabase(context).favoriteDao();
    }

    /**
     * Takes model.Song, fully qualified because the imported Song is the stored row type.
     */
    public void addFavorite(model.Song song) {
        songDao.insert(Song.fromModel(song));
    }

    public void removeFavorite(String id) {
        songDao.deleteBySid(id);
    }

    public Boolean isFavorite(String id) {
        // Returns a boxed Boolean, built from a comparison, so it is never null.
        return songDao.countBySid(id) > 0;
    }

    /** Newest first. */
    public ArrayList<model.Song> getFavorites() {
        ArrayList<model.Song> songs = new ArrayList<>();
        for (Song song : songDao.getAll()) {
            songs.add(song.toModel());
        }
        return songs;
    }
}
