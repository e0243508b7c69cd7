/*
 * Stores and reads playlists and their songs in two parallel Room stores, picked per call by an
 * isOnline flag: Boolean.TRUE selects the playlist and PlaylistSong DAOs, and FALSE or null
 * selects the offline pair. Songs are encoded on write (single quotes become %27, spaces in image
 * links become %20, and links are encrypted through EncryptionHelper) and decoded on read by
 * getSongsInPlaylist and getPlaylistImages. A new playlist id is the store's current maximum id
 * plus one. Some writes run on the calling thread and others on a new raw Thread, so an async
 * write is not ordered with any read that follows it.
 */
package app.repository;

import android.content.Context;

import app.playlist.db.OfflineSong;
import app.playlist.db.PlaylistSong;
import app.playlist.db.PlaylistSongDao;
import app.playlist.db.OfflineSongDao;

import com.alrerix.music7080.database.AppDatabase;
import com.alrerix.music7080.utils.EncryptionHelper;

import playlist2.OfflinePlaylist;
import playlist2.OfflinePlaylistDao;
import playlist2.PlaylistDao;

import model.Playlist;
import model.Song;

import async.AsyncLoadTask;

import logging.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Each instance caches its own DAO handles but shares the one process-wide database from
 * DatabaseProvider.
 */
public class PlaylistSongRepository {
    private static String TAG = "PlaylistSongRepository";
    private PlaylistSongDao playlistSongDao;
    private OfflineSongDao otherPlaylistSongDao;
    /**
     * Overwritten by each loadPlaylists call with the latest list from the online playlist DAO.
     */
    private List playlists;
    private PlaylistDao playlistDao;
    private OfflinePlaylistDao otherPlaylistDao;
    private List otherPlaylists;
    /**
     * Encrypts url, image and imageSmall before they are stored, and decrypts them when they are
     * read back.
     */
    private EncryptionHelper urlCodec;
    private Context context;
    private AppDatabase database;

    /**
     * Fetches the shared database on the calling thread, building it on first use, then takes the
     * four DAOs from it.
     */
    public PlaylistSongRepository(Context context) {
        this.context = context;
        urlCodec = new EncryptionHelper(context);
        database = DatabaseProvider.getDatabase(context);
        playlistSongDao = database.playlistSongDao();
        otherPlaylistSongDao = database.playlistSongOffDao();
        playlistDao = database.playlistDao();
        otherPlaylistDao = database.playlistOffDao();
    }

    /**
     * Only starts a thread and returns, so the rows may still exist when this method returns.
     */
    private void deleteSongsOfPlaylistAsync(String playlistId, Boolean isOnline) {
        if (Boolean.TRUE.equals(isOnline)) {
            deletePlaylistSongsAsync(playlistId);
        } else {
            deleteOtherPlaylistSongsAsync(playlistId);
        }
    }

    /**
     * Counts rows with this sid across every playlist in the chosen store, not just one playlist;
     * any count above zero gives true.
     */
    private Boolean hasSong(String sid, Boolean isOnline) {
        return Boolean.TRUE.equals(isOnline) ? playlistSongDao.countBySid(sid) > 0 : otherPlaylistSongDao.countBySid(sid) > 0;
    }

    /**
     * The id is the store's maximum id plus one, as a string: a maximum of 7 gives "8", and an
     * empty table (getMaxId null) gives "1". Any exception is swallowed, so the caller cannot tell
     * that the insert failed.
     */
    private void insertPlaylist(Boolean isOnline, String name) {
        try {
            if (Boolean.TRUE.equals(isOnline)) {
                int maxId = playlistDao.getMaxId() != null ? playlistDao.getMaxId() : 0;
                String id = String.valueOf(maxId + 1);
                Playlist model = new Playlist(id, name);
                playlistDao.insertAll(playlist2.Playlist.fromModel(model));
            } else {
                int maxId = otherPlaylistDao.getMaxId() != null ? otherPlaylistDao.getMaxId() : 0;
                String id = String.valueOf(maxId + 1);
                Playlist model = new Playlist(id, name);
                otherPlaylistDao.insertAll(OfflinePlaylist.fromModel(model));
            }
        } catch (Exception ignored) {}
    }

    /**
     * Uses the same max-plus-one id rule and the same swallowing of errors as insertPlaylist.
     * insertPlaylistAsync calls it on a background thread.
     */
    private void insertPlaylistAlt(Boolean isOnline, String name) {
        try {
            if (Boolean.TRUE.equals(isOnline)) {
                int maxId = playlistDao.getMaxId() != null ? playlistDao.getMaxId() : 0;
                String id = String.valueOf(maxId + 1);
                Playlist model = new Playlist(id, name);
                playlistDao.insertAll(playlist2.Playlist.fromModel(model));
            } else {
                int maxId = otherPlaylistDao.getMaxId() != null ? otherPlaylistDao.getMaxId() : 0;
                String id = String.valueOf(maxId + 1);
                Playlist model = new Playlist(id, name);
                otherPlaylistDao.insertAll(OfflinePlaylist.fromModel(model));
            }
        } catch (Exception ignored) {}
    }

    /**
     * Removes every offline song row for the playlist and keeps the playlist row itself.
     */
    private void deleteOtherPlaylistSongs(String playlistId) {
        try {
            otherPlaylistSongDao.deleteAllByPid(playlistId);
        } catch (Exception ignored) {}
    }

    /**
     * Removes the row matching both sid and pid. Failures are swallowed.
     */
    private void removeOtherPlaylistSong(String sid, String pid) {
        try {
            otherPlaylistSongDao.deleteBySidAndPid(sid, pid);
        } catch (Exception ignored) {}
    }

    private void deletePlaylistSongs(String playlistId) {
        try {
            playlistSongDao.deleteByPid(playlistId);
        } catch (Exception ignored) {}
    }

    /**
     * Deletes only rows matching both the song id and the playlist id, so the same song in other
     * playlists stays.
     */
    private void removePlaylistSong(String sid, String pid) {
        try {
            playlistSongDao.deleteBySidAndPid(sid, pid);
        } catch (Exception ignored) {}
    }

    /**
     * Deletes the playlist row first, then the song rows whose pid equals the playlist id. If the
     * first delete throws, the second is skipped.
     */
    private void deletePlaylistAndSongs(String playlistId) {
        try {
            playlistDao.deleteById(playlistId);
            playlistSongDao.deleteByPid(playlistId);
        } catch (Exception ignored) {}
    }

    /**
     * Offline counterpart of deletePlaylistAndSongs: the playlist row goes first, and if that
     * delete throws, the song rows stay.
     */
    private void deleteOtherPlaylistAndSongs(String playlistId) {
        try {
            otherPlaylistDao.deleteById(playlistId);
            otherPlaylistSongDao.deleteAllByPid(playlistId);
        } catch (Exception ignored) {}
    }

    /**
     * Each playlist triggers one more DAO query, through getPlaylistImages, to build its cover
     * image list, so the number of queries grows with the number of playlists.
     */
    public ArrayList getPlaylists(Boolean isOnline) {
        ArrayList playlists = new ArrayList();
        if (Boolean.TRUE.equals(isOnline)) {
            List records = loadPlaylists();
            for (Object obj : records) {
                playlist2.Playlist record = (playlist2.Playlist) obj;
                String id = record.toModel().id;
                String name = record.toModel().name;
                playlists.add(new Playlist(id, name, getPlaylistImages(id, isOnline)));
            }
        } else {
            List records = loadOtherPlaylists();
            for (Object obj : records) {
                OfflinePlaylist record = (OfflinePlaylist) obj;
                String id = record.toModel().id;
                String name = record.toModel().name;
                playlists.add(new Playlist(id, name, getPlaylistImages(id, isOnline)));
            }
        }
        return playlists;
    }

    /**
     * Returns the decrypted small image of each row from getLatestByPid, in reverse of the order the
     * DAO returns them.
     */
    public ArrayList getPlaylistImages(String playlistId, Boolean isOnline) {
        ArrayList imageLinks = new ArrayList();
        if (Boolean.TRUE.equals(isOnline)) {
            List<PlaylistSong> records = playlistSongDao.getLatestByPid(playlistId);
            // With no song rows, two "1" entries are added, so an empty playlist still yields a
            // two-element list.
            if (records.isEmpty()) {
                imageLinks.add("1");
                imageLinks.add("1");
            } else {
                for (PlaylistSong record : records) {
                    String imageSmall = urlCodec.decrypt(record.toModel().imageSmall);
                    imageLinks.add(imageSmall);
                }
            }
        } else {
            List<OfflineSong> records = otherPlaylistSongDao.getLatestByPid(playlistId);
            if (records.isEmpty()) {
                imageLinks.add("1");
                imageLinks.add("1");
            } else {
                for (OfflineSong record : records) {
                    String imageSmall = urlCodec.decrypt(record.toModel().imageSmall);
                    imageLinks.add(imageSmall);
                }
            }
        }
        // Reverses the DAO order after decryption. For example, rows returned as a, b, c give the
        // list c, b, a.
        Collections.reverse(imageLinks);
        return imageLinks;
    }

    /**
     * Routes to a thread-based delete and returns at once, before the row is removed.
     */
    public void removeSongFromPlaylistAsync(String sid, String pid, Boolean isOnline) {
        if (Boolean.TRUE.equals(isOnline)) {
            removePlaylistSongAsync(sid, pid);
        } else {
            removeOtherPlaylistSongAsync(sid, pid);
        }
    }

    /**
     * Each async method starts its own unpooled Thread rather than using
     * DatabaseProvider.executor. Errors are swallowed on that thread, and the caller is never
     * told.
     */
    public void deleteOtherPlaylistSongsAsync(String playlistId) {
        new Thread(() -> deleteOtherPlaylistSongs(playlistId)).start();
    }

    public void removeOtherPlaylistSongAsync(String sid, String pid) {
        new Thread(() -> removeOtherPlaylistSong(sid, pid)).start();
    }

    public void deletePlaylistSongsAsync(String playlistId) {
        new Thread(() -> deletePlaylistSongs(playlistId)).start();
    }

    public void removePlaylistSongAsync(String sid, String pid) {
        new Thread(() -> removePlaylistSong(sid, pid)).start();
    }

    /**
     * Starts two independent threads. The first deletes the playlist and its songs, and the second
     * deletes the songs for the same id again, so the song rows are removed even if the playlist
     * delete throws. The order in which the two threads run is not fixed.
     */
    public void deletePlaylist(String playlistId, Boolean isOnline) {
        if (Boolean.TRUE.equals(isOnline)) {
            deletePlaylistAndSongsAsync(playlistId);
        } else {
            deleteOtherPlaylistAndSongsAsync(playlistId);
        }
        deleteSongsOfPlaylistAsync(playlistId, isOnline);
    }

    public void deletePlaylistAndSongsAsync(String playlistId) {
        new Thread(() -> deletePlaylistAndSongs(playlistId)).start();
    }

    public void deleteOtherPlaylistAndSongsAsync(String playlistId) {
        new Thread(() -> deleteOtherPlaylistAndSongs(playlistId)).start();
    }

    /**
     * The task's result is cast to Integer and unboxed. A null result or any exception is logged
     * and becomes 0, so 0 can mean either an empty playlist or a failure.
     */
    public int countSongsInPlaylist(String pid, Boolean isOnline) {
        try {
            if (Boolean.TRUE.equals(isOnline)) {
                return (Integer) new PlaylistSongCountTask(playlistSongDao).execute(pid).get();
            } else {
                return (Integer) new OtherPlaylistSongCountTask(otherPlaylistSongDao).execute(pid).get();
            }
        } catch (Exception e) {
            Logger.tag(TAG).error(e, "Unable to setAsDefault");
            return 0;
        }
    }

    /**
     * The insert runs on the calling thread, so the list read after it holds the new playlist.
     */
    public ArrayList addPlaylistAndList(String name, Boolean isOnline) {
        insertPlaylist(isOnline, name);
        return getPlaylists(isOnline);
    }

    /**
     * Runs on the calling thread and returns the new numeric id, or 0 on any failure. Both
     * branches also insert the songs. If that song insert fails, the result is 0 even though the
     * playlist row stays.
     */
    public int addPlaylistWithSongs(String name, ArrayList songs, Boolean isOnline) {
        int newId = 0;
        try {
            if (Boolean.TRUE.equals(isOnline)) {
                // The id is built exactly as in insertPlaylist: no rows give "1", and a maximum of
                // 12 gives "13".
                int maxId = playlistDao.getMaxId() != null ? playlistDao.getMaxId() : 0;
                String id = String.valueOf(maxId + 1);
                Logger.tag("addPlaylists").log(id);
                Playlist model = new Playlist(id, name);
                playlistDao.insertAll(playlist2.Playlist.fromModel(model));
                insertSongsIntoPlaylist(songs, id, isOnline);
                // id was built by String.valueOf from an int, so parsing it back returns maxId +
                // 1.
                newId = Integer.parseInt(id);
            } else {
                int maxId = otherPlaylistDao.getMaxId() != null ? otherPlaylistDao.getMaxId() : 0;
                String id = String.valueOf(maxId + 1);
                Playlist model = new Playlist(id, name);
                otherPlaylistDao.insertAll(OfflinePlaylist.fromModel(model));
                insertSongsIntoPlaylist(songs, id, isOnline);
                newId = Integer.parseInt(id);
            }
        } catch (Exception ignored) {}
        return newId;
    }

    /**
     * Returns before the insert runs, so a list read right after this call may not include the new
     * playlist, unlike addPlaylistAndList.
     */
    public void insertPlaylistAsync(String name, Boolean isOnline) {
        new Thread(() -> insertPlaylistAlt(isOnline, name)).start();
    }

    /**
     * Storage encoding: the description is kept as it is (Room binds it as a parameter), and single
     * quotes in the title and category name become %27. Spaces in image and imageSmall become %20
     * before encryption, and url is encrypted. getSongsInPlaylist decrypts these fields and turns
     * %27 back into quotes. A null title, category name, image or imageSmall throws
     * NullPointerException.
     */
    public void insertSongIntoPlaylist(Song song, String playlistId, Boolean isOnline) {
        hasSong(song.getId(), isOnline);
        String description = song.getDescription();
        String title = song.getTitle().replace("'", "%27");
        String categoryName = song.getCategoryName().replace("'", "%27");
        String image = urlCodec.encrypt(song.getImage().replace(" ", "%20"));
        String imageSmall = urlCodec.encrypt(song.getImageSmall().replace(" ", "%20"));
        String url = urlCodec.encrypt(song.getUrl());
        String sid = song.getId();
        String artist = song.getArtist();
        String duration = song.getDuration();
        String categoryId = song.getCategoryId();
        String totalRate = song.getTotalRate();
        String avgRate = song.getAverageRating();
        String views = song.getViews();
        String downloads = song.getDownloads();
        String soundUri = song.getSoundUri();
        String soundSecretToken = song.getSoundSecretToken();
        String soundClientId = song.getSoundClientId();
        String soundAppVersion = song.getSoundAppVersion();
        String lyrics = song.getLyrics();
        // getSongsInPlaylist passes its arguments in this same order, soundSecretToken before
        // soundUri and playlistId last. Because every argument is a String, swapping two of them
        // still compiles but stores values in the wrong fields.
        Song model = new Song(
                sid, categoryId, categoryName, artist, url, image, imageSmall,
                title, duration, description, totalRate, avgRate, views,
                downloads, soundSecretToken, soundUri, soundClientId, soundAppVersion,
                lyrics, playlistId);
        if (Boolean.TRUE.equals(isOnline)) {
            playlistSongDao.insert(PlaylistSong.fromModel(model));
        } else {
            otherPlaylistSongDao.insert(OfflineSong.fromModel(model));
        }
    }

    /**
     * Encodes each song as insertSongIntoPlaylist does but writes all of them in one insertAll
     * call. A song with a null title, category name or image link throws before anything is
     * inserted, and an element that is not a Song throws ClassCastException.
     */
    public void insertSongsIntoPlaylist(ArrayList songs, String playlistId, Boolean isOnline) {
        if (Boolean.TRUE.equals(isOnline)) {
            ArrayList items = new ArrayList();
            for (Object obj : songs) {
                Song song = (Song) obj;
                String description = song.getDescription();
                String title = song.getTitle().replace("'", "%27");
                String categoryName = song.getCategoryName().replace("'", "%27");
                String image = urlCodec.encrypt(song.getImage().replace(" ", "%20"));
                String imageSmall = urlCodec.encrypt(song.getImageSmall().replace(" ", "%20"));
                String url = urlCodec.encrypt(song.getUrl());
                String sid = song.getId();
                String artist = song.getArtist();
                String duration = song.getDuration();
                String categoryId = song.getCategoryId();
                String totalRate = song.getTotalRate();
                String avgRate = song.getAverageRating();
                String views = song.getViews();
                String downloads = song.getDownloads();
                String soundUri = song.getSoundUri();
                String soundSecretToken = song.getSoundSecretToken();
                String soundClientId = song.getSoundClientId();
                String soundAppVersion = song.getSoundAppVersion();
                String lyrics = song.getLyrics();
                Song model = new Song(
                        sid, categoryId, categoryName, artist, url, image, imageSmall,
                        title, duration, description, totalRate, avgRate, views,
                        downloads, soundSecretToken, soundUri, soundClientId, soundAppVersion,
                        lyrics, playlistId);
                items.add(PlaylistSong.fromModel(model));
            }
            playlistSongDao.insertAll(items);
        } else {
            ArrayList items = new ArrayList();
            for (Object obj : songs) {
                Song song = (Song) obj;
                String description = song.getDescription();
                String title = song.getTitle().replace("'", "%27");
                String categoryName = song.getCategoryName().replace("'", "%27");
                String image = urlCodec.encrypt(song.getImage().replace(" ", "%20"));
                String imageSmall = urlCodec.encrypt(song.getImageSmall().replace(" ", "%20"));
                String url = urlCodec.encrypt(song.getUrl());
                String sid = song.getId();
                String artist = song.getArtist();
                String duration = song.getDuration();
                String categoryId = song.getCategoryId();
                String totalRate = song.getTotalRate();
                String avgRate = song.getAverageRating();
                String views = song.getViews();
                String downloads = song.getDownloads();
                String soundUri = song.getSoundUri();
                String soundSecretToken = song.getSoundSecretToken();
                String soundClientId = song.getSoundClientId();
                String soundAppVersion = song.getSoundAppVersion();
                String lyrics = song.getLyrics();
                Song model = new Song(
                        sid, categoryId, categoryName, artist, url, image, imageSmall,
                        title, duration, description, totalRate, avgRate, views,
                        downloads, soundSecretToken, soundUri, soundClientId, soundAppVersion,
                        lyrics, playlistId);
                items.add(OfflineSong.fromModel(model));
            }
            otherPlaylistSongDao.insertAll(items);
        }
    }

    /**
     * Runs the query on the calling thread, which is allowed because the database permits
     * main-thread queries.
     */
    public List loadPlaylists() {
        playlists = playlistDao.getAll();
        return playlists;
    }

    public List loadOtherPlaylists() {
        otherPlaylists = otherPlaylistDao.getAll();
        return otherPlaylists;
    }

    /**
     * isOnline chooses the store. playlistId must parse as an int, or NumberFormatException is
     * thrown.
     */
    public Playlist getPlaylist(String playlistId, boolean isOnline) {
        // Finds offline playlists by scanning the full list for an equal id. If none matches,
        // control falls through to the online DAO lookup below, and isOnline stays false for the
        // images.
        if (!isOnline) {
            // The offline store is read through its list, as its DAO has no lookup by id.
            for (Object obj : getPlaylists(false)) {
                if (((Playlist) obj).getId().equals(playlistId)) return (Playlist) obj;
            }
        }
        // playlistId must parse as an int here, even though it is stored as a string.
        int pid = Integer.parseInt(playlistId);
        playlist2.Playlist record = playlistDao.getById(pid);
        String id = record.toModel().id;
        String name = record.toModel().name;
        return new Playlist(id, name, getPlaylistImages(playlistId, isOnline));
    }

    /**
     * Decrypts url, image and imageSmall, and turns %27 back into single quotes in the category
     * name and title, matching the write-side encoding.
     */
    public ArrayList getSongsInPlaylist(String pid, Boolean isOnline) {
        ArrayList items = new ArrayList();
        if (Boolean.TRUE.equals(isOnline)) {
            List<PlaylistSong> records = playlistSongDao.getAllByPid(pid);
            for (PlaylistSong record : records) {
                String url = urlCodec.decrypt(record.toModel().url);
                String image = urlCodec.decrypt(record.toModel().image);
                String imageSmall = urlCodec.decrypt(record.toModel().imageSmall);
                // Reverses the %27 encoding from the write side. A null stored category name or
                // title throws NullPointerException here.
                String categoryName = record.toModel().cname.replace("%27", "'");
                String title = record.toModel().title.replace("%27", "'");
                String description = record.toModel().description;
                String sid = record.toModel().sid;
                String artist = record.toModel().artist;
                String duration = record.toModel().duration;
                String categoryId = record.toModel().cid;
                String totalRate = record.toModel().totalRate;
                String avgRate = record.toModel().avgRate;
                String views = record.toModel().views;
                String downloads = record.toModel().downloads;
                String soundUri = record.toModel().soundUri;
                String soundSecretToken = record.toModel().soundSecretToken;
                String soundClientId = record.toModel().soundClientId;
                String soundAppVersion = record.toModel().soundAppVersion;
                String lyrics = record.toModel().lyrics;
                // Each song gets the pid argument as its playlist id, not a value read from the
                // row.
                items.add(new Song(
                        sid, categoryId, categoryName, artist, url, image, imageSmall,
                        title, duration, description, totalRate, avgRate, views,
                        downloads, soundSecretToken, soundUri, soundClientId, soundAppVersion,
                        lyrics, pid));
            }
        } else {
            List<OfflineSong> records = otherPlaylistSongDao.getAllByPid(pid);
            for (OfflineSong record : records) {
                String url = urlCodec.decrypt(record.toModel().url);
                String image = urlCodec.decrypt(record.toModel().image);
                String imageSmall = urlCodec.decrypt(record.toModel().imageSmall);
                String categoryName = record.toModel().cname.replace("%27", "'");
                String title = record.toModel().title.replace("%27", "'");
                String description = record.toModel().description;
                String sid = record.toModel().sid;
                String artist = record.toModel().artist;
                String duration = record.toModel().duration;
                String categoryId = record.toModel().cid;
                String totalRate = record.toModel().totalRate;
                String avgRate = record.toModel().avgRate;
                String views = record.toModel().views;
                String downloads = record.toModel().downloads;
                String soundUri = record.toModel().soundUri;
                String soundSecretToken = record.toModel().soundSecretToken;
                String soundClientId = record.toModel().soundClientId;
                String soundAppVersion = record.toModel().soundAppVersion;
                String lyrics = record.toModel().lyrics;
                items.add(new Song(
                        sid, categoryId, categoryName, artist, url, image, imageSmall,
                        title, duration, description, totalRate, avgRate, views,
                        downloads, soundSecretToken, soundUri, soundClientId, soundAppVersion,
                        lyrics, pid));
            }
        }
        return items;
    }

    /**
     * Static, so a task holds no reference to the repository, only to the DAO it was given. It
     * returns the number of song rows with the given playlist id.
     */
    private static class PlaylistSongCountTask extends AsyncLoadTask {
        private PlaylistSongDao dao;

        public PlaylistSongCountTask(PlaylistSongDao dao) {
            this.dao = dao;
        }

        @Override
        protected Object doInBackground(Object param) {
            return countSongs((String) param);
        }

        /**
         * Left empty, so the task reports no errors here. A failure can reach countSongsInPlaylist
         * only through the value returned by get().
         */
        @Override
        protected void onError(Exception e) {}

        protected Integer countSongs(String pid) {
            return dao.countByPid(pid);
        }
    }

    /**
     * Same as PlaylistSongCountTask but counts rows in the offline song store.
     */
    private static class OtherPlaylistSongCountTask extends AsyncLoadTask {
        private OfflineSongDao dao;

        public OtherPlaylistSongCountTask(OfflineSongDao dao) {
            this.dao = dao;
        }

        @Override
        protected Object doInBackground(Object param) {
            return countSongs((String) param);
        }

        @Override
        protected void onError(Exception e) {}

        protected Integer countSongs(String pid) {
            return dao.countByPid(pid);
        }
    }
}
