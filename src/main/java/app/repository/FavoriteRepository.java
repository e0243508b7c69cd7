package app.repository;

import android.content.Context;

import app.recenttracks.OfflineDao;
import app.recenttracks.OfflineTrack;
import app.recenttracks.RecentDao;
import app.recenttracks.RecentTrack;

import com.alrerix.music7080.database.AppDatabase;
import com.alrerix.music7080.utils.EncryptionHelper;
import com.alrerix.music7080.utils.AppConfig;

import model.Song;

import logging.Logger;

import async.AsyncLoadTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps favorites in two stores chosen by isOnline. A null flag selects the other store, because
 * Boolean.TRUE.equals is false for null.
 */
public class FavoriteRepository {
    private static String TAG = "FavoriteRepository";
    private RecentDao favoriteSongDao;
    private OfflineDao otherFavoriteSongDao;
    private List favoriteSongs;
    private List otherFavoriteSongs;
    private EncryptionHelper urlCodec;
    private Context context;
    private AppDatabase database;

    public FavoriteRepository(Context context) {
        this.context = context;
        urlCodec = new EncryptionHelper(context);
        database = DatabaseProvider.getDatabase(context);
        favoriteSongDao = database.recentDao();
        otherFavoriteSongDao = database.recentOffDao();
    }

    private void deleteFavoriteSong(String sid) {
        try {
            favoriteSongDao.deleteBySid(sid);
        } catch (Exception e) {
        }
    }

    private void deleteOtherFavoriteSong(String sid) {
        try {
            otherFavoriteSongDao.deleteBySid(sid);
        } catch (Exception e) {
        }
    }

    /**
     * Each branch counts its own store. The trim removes one oldest
     * row only when the count exceeds recentLimit, and it runs before the insert. With a cap of
     * 50 and 51 rows, one row is removed and the insert brings the count back to 51, so a store
     * settles at the cap plus one.
     */
    public void addFavorite(Song song, Boolean isOnline) {
        int maxCount = AppConfig.recentLimit;
        if (Boolean.TRUE.equals(isOnline)) {
            if (countFavorites() > maxCount) {
                favoriteSongDao.removeOldest();
            }
            // An existing row with the same sid is deleted before the insert task starts.
            int exists = countFavoriteSongs(song.getId());
            if (exists > 0) {
                deleteFavoriteSong(song.getId());
            }
        } else {
            if (otherFavoriteSongDao.count() > maxCount) {
                otherFavoriteSongDao.removeOldest();
            }
            int exists = countOtherFavoriteSongs(song.getId());
            if (exists > 0) {
                deleteOtherFavoriteSong(song.getId());
            }
        }
        // Same storage encoding as playlist songs: the name is kept as it is, and
        // quotes in cover and image become %27. Spaces in preview and full become %20 before
        // encryption, and artists is encrypted. getFavoriteList decrypts these fields and restores
        // the quotes.
        String escapedTitle = song.getDescription();
        String cleanedTitle = song.getTitle().replace("'", "%27");
        String cleanedImage = song.getCategoryName().replace("'", "%27");
        String encUri = urlCodec.encrypt(song.getImage().replace(" ", "%20"));
        String encSecret = urlCodec.encrypt(song.getImageUrl().replace(" ", "%20"));
        String encUser = urlCodec.encrypt(song.getUrl());
        String sid = song.getId();
        String mid = song.getArtist();
        String smallImage = song.getDuration();
        String audioId = song.getCategoryId();
        String clientId = song.getTotalRate();
        String category = song.getAverageRating();
        String rate = song.getViews();
        String likes = song.getDownloads();
        String lyrics = song.getSoundUri();
        String totalRate = song.getQueryParams();
        String badge = song.getClientId();
        String isHeart = song.getAppVersion();
        String filter = song.getLyrics();
        int topVal = song.getPosition();
        Song newSong = new Song(
                sid, audioId, cleanedImage, mid, encUser, encUri, encSecret,
                cleanedTitle, smallImage, escapedTitle, clientId, category, rate,
                likes, totalRate, lyrics, badge, isHeart, filter, topVal);
        if (Boolean.TRUE.equals(isOnline)) {
            // The insert task is started and not awaited, so the row may not exist yet when this
            // method returns.
            new InsertSongTask(favoriteSongDao).execute(RecentTrack.fromRemote(newSong));
        } else {
            new InsertFavoriteTask(otherFavoriteSongDao).execute(OfflineTrack.fromRemote(newSong));
        }
    }

    public List loadFavorites() {
        favoriteSongs = favoriteSongDao.getAll();
        return favoriteSongs;
    }

    public List loadOtherFavorites() {
        otherFavoriteSongs = otherFavoriteSongDao.getAll();
        return otherFavoriteSongs;
    }

    /**
     * Positions are one-based, so the first song gets 1. Only the online branch honors max and
     * returns up to max + 1 songs: max 2 gives positions 1 to 3. A negative max never matches, so
     * every row is returned. The other branch always returns all rows.
     */
    public ArrayList getFavoriteList(Boolean isOnline, int max) {
        ArrayList songs = new ArrayList();
        int index = 0;
        if (Boolean.TRUE.equals(isOnline)) {
            List items = loadFavorites();
            for (Object obj : items) {
                RecentTrack entity = (RecentTrack) obj;
                String encUser = urlCodec.decrypt(entity.toModel().url);
                String encSecret = urlCodec.decrypt(entity.toModel().image);
                String encUri = urlCodec.decrypt(entity.toModel().imageSmall);
                String cleanedTitle = entity.toModel().cname.replace("%27", "'");
                String cleanedImage = entity.toModel().title.replace("%27", "'");
                String category = entity.toModel().description;
                String sid = entity.toModel().sid;
                String audioId = entity.toModel().artist;
                String smallImage = entity.toModel().duration;
                String mid = entity.toModel().cid;
                String uri = entity.toModel().totalRate;
                String rate = entity.toModel().avgRate;
                String totalRate = entity.toModel().views;
                String likes = entity.toModel().downloads;
                String clientId = entity.toModel().soundUri;
                String secret = entity.toModel().soundSecretToken;
                String lyrics = entity.toModel().soundClientId;
                String badge = entity.toModel().soundAppVersion;
                String isHeart = entity.toModel().lyrics;
                songs.add(new Song(
                        sid, mid, cleanedTitle, audioId, encUser, encSecret, encUri,
                        cleanedImage, smallImage, category, uri, rate, totalRate,
                        likes, secret, clientId, lyrics, badge, isHeart, index + 1));
                // The item at position max is still added before stopping.
                if (index == max) {
                    break;
                }
                index++;
            }
        } else {
            List items = loadOtherFavorites();
            for (Object obj : items) {
                OfflineTrack entity = (OfflineTrack) obj;
                String encUser = urlCodec.decrypt(entity.toModel().url);
                String encSecret = urlCodec.decrypt(entity.toModel().image);
                String encUri = urlCodec.decrypt(entity.toModel().imageSmall);
                String cleanedTitle = entity.toModel().cname.replace("%27", "'");
                String cleanedImage = entity.toModel().title.replace("%27", "'");
                String category = entity.toModel().description;
                String sid = entity.toModel().sid;
                String audioId = entity.toModel().artist;
                String smallImage = entity.toModel().duration;
                String mid = entity.toModel().cid;
                String uri = entity.toModel().totalRate;
                String rate = entity.toModel().avgRate;
                String totalRate = entity.toModel().views;
                String likes = entity.toModel().downloads;
                String clientId = entity.toModel().soundUri;
                String secret = entity.toModel().soundSecretToken;
                String lyrics = entity.toModel().soundClientId;
                String badge = entity.toModel().soundAppVersion;
                String isHeart = entity.toModel().lyrics;
                songs.add(new Song(
                        sid, mid, cleanedTitle, audioId, encUser, encSecret, encUri,
                        cleanedImage, smallImage, category, uri, rate, totalRate,
                        likes, secret, clientId, lyrics, badge, isHeart, index + 1));
                index++;
            }
        }
        return songs;
    }

    public void deleteFavoriteAsync(String sid) {
        new Thread(() -> deleteFavoriteSong(sid)).start();
    }

    public void deleteOtherFavoriteAsync(String sid) {
        new Thread(() -> deleteOtherFavoriteSong(sid)).start();
    }

    /**
     * Blocks until the task finishes. Any failure is logged and returned as 0, which makes
     * addFavorite skip the cap trim.
     */
    public int countFavorites() {
        try {
            return (Integer) new CountAllFavoritesTask(favoriteSongDao).execute().get();
        } catch (Exception e) {
            Logger.tag(TAG).error(e, "Unable to setAsDefault");
            return 0;
        }
    }

    /**
     * Same blocking and 0-on-failure rule as countFavorites. A 0 here makes addFavorite skip the
     * duplicate delete.
     */
    public int countFavoriteSongs(String sid) {
        try {
            return (Integer) new CountFavoriteSongsTask(favoriteSongDao).execute(sid).get();
        } catch (Exception e) {
            Logger.tag(TAG).error(e, "Unable to setAsDefault");
            return 0;
        }
    }

    public int countOtherFavoriteSongs(String sid) {
        try {
            return (Integer) new CountFavoriteEntriesTask(otherFavoriteSongDao).execute(sid).get();
        } catch (Exception e) {
            Logger.tag(TAG).error(e, "Unable to setAsDefault");
            return 0;
        }
    }

    /**
     * Inserts one row into the online store without being awaited, and onError is empty.
     */
    private static class InsertSongTask extends AsyncLoadTask {
        private RecentDao dao;

        public InsertSongTask(RecentDao dao) {
            this.dao = dao;
        }

        @Override
        protected Object doInBackground(Object param) {
            return insertSong((RecentTrack) param);
        }

        @Override
        protected void onError(Exception e) {
        }

        protected Void insertSong(RecentTrack param) {
            dao.insertAll(param);
            return null;
        }
    }

    /**
     * Inserts one row into the other store without being awaited, and onError is empty.
     */
    private static class InsertFavoriteTask extends AsyncLoadTask {
        private OfflineDao dao;

        public InsertFavoriteTask(OfflineDao dao) {
            this.dao = dao;
        }

        @Override
        protected Object doInBackground(Object param) {
            return insertFavorite((OfflineTrack) param);
        }

        @Override
        protected void onError(Exception e) {
        }

        protected Void insertFavorite(OfflineTrack param) {
            dao.insertAll(param);
            return null;
        }
    }

    /**
     * Counts all rows of the online store. The task parameter is not used by the query.
     */
    private static class CountAllFavoritesTask extends AsyncLoadTask {
        private RecentDao dao;

        public CountAllFavoritesTask(RecentDao dao) {
            this.dao = dao;
        }

        @Override
        protected Object doInBackground(Object param) {
            return countAllFavorites((Void) param);
        }

        @Override
        protected void onError(Exception e) {
        }

        protected Integer countAllFavorites(Void param) {
            return dao.count();
        }
    }

    private static class CountFavoriteSongsTask extends AsyncLoadTask {
        private RecentDao dao;

        public CountFavoriteSongsTask(RecentDao dao) {
            this.dao = dao;
        }

        @Override
        protected Object doInBackground(Object param) {
            return countFavoriteSongs((String) param);
        }

        @Override
        protected void onError(Exception e) {
        }

        protected Integer countFavoriteSongs(String sid) {
            return dao.countBySid(sid);
        }
    }

    private static class CountFavoriteEntriesTask extends AsyncLoadTask {
        private OfflineDao dao;

        public CountFavoriteEntriesTask(OfflineDao dao) {
            this.dao = dao;
        }

        @Override
        protected Object doInBackground(Object param) {
            return countFavoriteEntries((String) param);
        }

        @Override
        protected void onError(Exception e) {
        }

        protected Integer countFavoriteEntries(String sid) {
            return dao.countBySid(sid);
        }
    }
}
