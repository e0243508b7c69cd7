/*
 * Wraps the download DAO to record, test, remove and list downloaded songs, converting between
 * DownloadEntity rows and model.Song at this boundary. Every call goes straight to the DAO on the
 * caller's thread.
 */
package app.repository;

import android.content.Context;

import download.DownloadDao;
import download.DownloadEntity;

import model.Song;

import java.util.ArrayList;

/**
 * The downloaded songs, kept in the download table through AppDatabase.downloadDao(). Songs are
 * matched by their id (column sid); a song's file key is kept in column tempid.
 */
public class DownloadStore {
    private final DownloadDao downloadDao;

    public DownloadStore(Context context) {
        downloadDao = DatabaseProvider.getDatabase(context).downloadDao();
    }

    /** Records a finished download. */
    public void addDownload(Song song) {
        // Converted with DownloadEntity.fromModel first; how a second insert for the same id
        // behaves is up to the DAO.
        downloadDao.insert(DownloadEntity.fromModel(song));
    }

    public boolean isDownloaded(String id) {
        // Any count of one or more reports true, so repeated rows still read as downloaded.
        return downloadDao.countBySid(id) > 0;
    }

    public void removeSong(String id) {
        downloadDao.deleteBySid(id);
    }

    /** Newest first. */
    public ArrayList<Song> getDownloads() {
        ArrayList<Song> songs = new ArrayList<>();
        for (DownloadEntity entity : downloadDao.getAll()) {
            // Each stored row is converted back with toModel, keeping the order getAll returns.
            songs.add(entity.toModel());
        }
        return songs;
    }
}
