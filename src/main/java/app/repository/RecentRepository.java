/*
 * Records played songs into one of two DAO-backed stores and reads them back as numbered model
 * songs. addRecent trims the chosen store, drops an earlier row for the same song, encodes the
 * fields, then queues an insert; getRecentList reverses that encoding. Counts run through
 * AsyncLoadTask subclasses whose results are awaited with get, so callers block until they finish.
 * Inserts and the async deletes are not awaited. The recentSongs and otherRecentSongs fields only
 * hold the list from the latest load.
 */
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
 * Keeps the recently played songs in two stores chosen by isOnline. A null flag selects the
 * other store, because Boolean.TRUE.equals is false for null.
 */
public class RecentRepository {
    /**
     * Tag passed to Logger when a count fails.
     */
    private static String TAG = "RecentRepository";
    /**
     * Online store; used for the TRUE branch of addRecent and getRecentList.
     */
    private RecentDao recentDao;
    /**
     * Store used for false or null isOnline.
     */
    private OfflineDao otherRecentDao;
    /**
     * Raw list replaced on every loadRecentSongs call.
     */
    private List recentSongs;
    private List otherRecentSongs;
    /**
     * Encrypts url, image and imageSmall on write and decrypts them on read, so both directions
     * must go through this one helper.
     */
    private EncryptionHelper urlCodec;
    private Context context;
    private AppDatabase database;

    public RecentRepository(Context context) {
        this.context = context;
        urlCodec = new EncryptionHelper(context);
        database = DatabaseProvider.getDatabase(context);
        // Both DAOs are taken once here and shared by every call and task of this repository.
        recentDao = database.recentDao();
        otherRecentDao = database.recentOffDao();
    }

    /**
     * Any exception from the delete is caught and dropped, so the caller gets no sign of whether
     * the row was removed.
     */
    private void deleteRecentSong(String sid) {
        try {
            recentDao.deleteBySid(sid);
        } catch (Exception e) {
        }
    }

    /**
     * Same catch-and-drop delete against the other store.
     */
    private void deleteOtherRecentSong(String sid) {
        try {
            otherRecentDao.deleteBySid(sid);
        } catch (Exception e) {
        }
    }

    /**
     * Each branch counts its own store. The trim removes one oldest
     * row only when the count exceeds recentLimit, and it runs before the insert. With a cap of
     * 50 and 51 rows, one row is removed and the insert brings the count back to 51, so a store
     * settles at the cap plus one.
     */
    public void addRecent(Song song, Boolean isOnline) {
        // Read on every call, so a new AppConfig.recentLimit applies from the next add.
        int maxCount = AppConfig.recentLimit;
        if (Boolean.TRUE.equals(isOnline)) {
            // countRecent waits on a background task, so addRecent blocks its caller until the
            // count returns.
            if (countRecent() > maxCount) {
                recentDao.removeOldest();
            }
            // An existing row with the same sid is deleted before the insert task starts.
            int exists = countRecentBySid(song.getId());
            if (exists > 0) {
                deleteRecentSong(song.getId());
            }
        } else {
            // The other store is counted directly on the calling thread, not through a task as in
            // the online branch.
            if (otherRecentDao.count() > maxCount) {
                otherRecentDao.removeOldest();
            }
            // countOtherRecentBySid also blocks and gives 0 on failure, which skips the delete.
            int exists = countOtherRecentBySid(song.getId());
            if (exists > 0) {
                deleteOtherRecentSong(song.getId());
            }
        }
        // Same storage encoding as playlist songs: the description is kept as it is, and quotes in
        // the title and category name become %27. Spaces in image and imageSmall become %20 before
        // encryption, and url is encrypted. getRecentList decrypts these fields and restores the
        // quotes.
        String description = song.getDescription();
        // getTitle and getCategoryName must be non-null or replace throws; the same holds for
        // image, imageSmall and url below.
        String title = song.getTitle().replace("'", "%27");
        String categoryName = song.getCategoryName().replace("'", "%27");
        // Example: an image value a b.jpg is stored as the encryption of a%20b.jpg, and
        // getRecentList decrypts it without turning %20 back into a space.
        String image = urlCodec.encrypt(song.getImage().replace(" ", "%20"));
        String imageSmall = urlCodec.encrypt(song.getImageSmall().replace(" ", "%20"));
        // The url gets no space replacement before encryption.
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
        // The incoming position is stored with the row, but getRecentList renumbers from 1 and
        // does not use it.
        int position = song.getPosition();
        // Argument order must match the Song constructor exactly: soundSecretToken comes before
        // soundUri here, the reverse of the getter order above.
        Song newSong = new Song(
                sid, categoryId, categoryName, artist, url, image, imageSmall,
                title, duration, description, totalRate, avgRate, views,
                downloads, soundSecretToken, soundUri, soundClientId, soundAppVersion, lyrics, position);
        if (Boolean.TRUE.equals(isOnline)) {
            // The insert task is started and not awaited, so the row may not exist yet when this
            // method returns.
            new InsertRecentTask(recentDao).execute(RecentTrack.fromModel(newSong));
        } else {
            // Not awaited either, so a count taken right after may not include this row yet.
            new InsertOtherRecentTask(otherRecentDao).execute(OfflineTrack.fromModel(newSong));
        }
    }

    public List loadRecentSongs() {
        // Runs getAll on the calling thread and keeps the result in recentSongs before returning
        // it.
        recentSongs = recentDao.getAll();
        return recentSongs;
    }

    public List loadOtherRecentSongs() {
        // Same direct read for the other store, kept in otherRecentSongs.
        otherRecentSongs = otherRecentDao.getAll();
        return otherRecentSongs;
    }

    /**
     * Positions are one-based, so the first song gets 1. Only the online branch honors max and
     * returns up to max + 1 songs: max 2 gives positions 1 to 3. A negative max never matches, so
     * every row is returned. The other branch always returns all rows.
     */
    public ArrayList getRecentList(Boolean isOnline, int max) {
        // Raw list of model.Song built fresh on each call.
        ArrayList songs = new ArrayList();
        int index = 0;
        if (Boolean.TRUE.equals(isOnline)) {
            // Numbering follows the order getAll returns the rows in.
            List items = loadRecentSongs();
            for (Object obj : items) {
                // The cast requires every element from the DAO to be a RecentTrack.
                RecentTrack entity = (RecentTrack) obj;
                // Decrypted with the same urlCodec that encrypted these fields in addRecent.
                String url = urlCodec.decrypt(entity.toModel().url);
                String image = urlCodec.decrypt(entity.toModel().image);
                String imageSmall = urlCodec.decrypt(entity.toModel().imageSmall);
                // cname and title must be non-null here; only %27 is turned back into a quote.
                String categoryName = entity.toModel().cname.replace("%27", "'");
                String title = entity.toModel().title.replace("%27", "'");
                String description = entity.toModel().description;
                String sid = entity.toModel().sid;
                String artist = entity.toModel().artist;
                String duration = entity.toModel().duration;
                String categoryId = entity.toModel().cid;
                String totalRate = entity.toModel().totalRate;
                String avgRate = entity.toModel().avgRate;
                String views = entity.toModel().views;
                String downloads = entity.toModel().downloads;
                String soundUri = entity.toModel().soundUri;
                String soundSecretToken = entity.toModel().soundSecretToken;
                String soundClientId = entity.toModel().soundClientId;
                String soundAppVersion = entity.toModel().soundAppVersion;
                String lyrics = entity.toModel().lyrics;
                songs.add(new Song(
                        sid, categoryId, categoryName, artist, url, image, imageSmall,
                        title, duration, description, totalRate, avgRate, views,
                        downloads, soundSecretToken, soundUri, soundClientId, soundAppVersion, lyrics, index + 1));
                // The item at position max is still added before stopping.
                if (index == max) {
                    break;
                }
                index++;
            }
        } else {
            List items = loadOtherRecentSongs();
            for (Object obj : items) {
                // Converted the same way as the online rows, with a cast to OfflineTrack.
                OfflineTrack entity = (OfflineTrack) obj;
                String url = urlCodec.decrypt(entity.toModel().url);
                String image = urlCodec.decrypt(entity.toModel().image);
                String imageSmall = urlCodec.decrypt(entity.toModel().imageSmall);
                String categoryName = entity.toModel().cname.replace("%27", "'");
                String title = entity.toModel().title.replace("%27", "'");
                String description = entity.toModel().description;
                String sid = entity.toModel().sid;
                String artist = entity.toModel().artist;
                String duration = entity.toModel().duration;
                String categoryId = entity.toModel().cid;
                String totalRate = entity.toModel().totalRate;
                String avgRate = entity.toModel().avgRate;
                String views = entity.toModel().views;
                String downloads = entity.toModel().downloads;
                String soundUri = entity.toModel().soundUri;
                String soundSecretToken = entity.toModel().soundSecretToken;
                String soundClientId = entity.toModel().soundClientId;
                String soundAppVersion = entity.toModel().soundAppVersion;
                String lyrics = entity.toModel().lyrics;
                songs.add(new Song(
                        sid, categoryId, categoryName, artist, url, image, imageSmall,
                        title, duration, description, totalRate, avgRate, views,
                        downloads, soundSecretToken, soundUri, soundClientId, soundAppVersion, lyrics, index + 1));
                // Counts every row, since this branch has no stop check.
                index++;
            }
        }
        return songs;
    }

    /**
     * Runs the delete on a new thread and returns at once; errors are dropped inside
     * deleteRecentSong.
     */
    public void deleteRecentAsync(String sid) {
        new Thread(() -> deleteRecentSong(sid)).start();
    }

    /**
     * Same unawaited delete for the other store.
     */
    public void deleteOtherRecentAsync(String sid) {
        new Thread(() -> deleteOtherRecentSong(sid)).start();
    }

    /**
     * Blocks until the task finishes. Any failure is logged and returned as 0, which makes
     * addRecent skip the cap trim.
     */
    public int countRecent() {
        try {
            // execute starts the task and get waits for its result; a null result throws when
            // unboxed to int, is caught, and gives 0.
            return (Integer) new CountRecentTask(recentDao).execute().get();
        } catch (Exception e) {
            Logger.tag(TAG).error(e, "Unable to setAsDefault");
            return 0;
        }
    }

    /**
     * Same blocking and 0-on-failure rule as countRecent. A 0 here makes addRecent skip the
     * duplicate delete.
     */
    public int countRecentBySid(String sid) {
        try {
            // The sid is passed as the task parameter and reaches the DAO query unchanged.
            return (Integer) new CountRecentBySidTask(recentDao).execute(sid).get();
        } catch (Exception e) {
            Logger.tag(TAG).error(e, "Unable to setAsDefault");
            return 0;
        }
    }

    /**
     * Blocking count of rows with this sid in the other store, with the same 0-on-failure rule.
     */
    public int countOtherRecentBySid(String sid) {
        try {
            return (Integer) new CountOtherRecentBySidTask(otherRecentDao).execute(sid).get();
        } catch (Exception e) {
            Logger.tag(TAG).error(e, "Unable to setAsDefault");
            return 0;
        }
    }

    /**
     * Inserts one row into the online store without being awaited, and onError is empty.
     */
    private static class InsertRecentTask extends AsyncLoadTask {
        private RecentDao dao;

        public InsertRecentTask(RecentDao dao) {
            this.dao = dao;
        }

        @Override
        protected Object doInBackground(Object param) {
            // The parameter must be a RecentTrack; any other type makes the cast throw inside the
            // task.
            return insertRecent((RecentTrack) param);
        }

        @Override
        protected void onError(Exception e) {
        }

        /**
         * Returns null only so doInBackground has a value to hand back.
         */
        protected Void insertRecent(RecentTrack param) {
            dao.insertAll(param);
            return null;
        }
    }

    /**
     * Inserts one row into the other store without being awaited, and onError is empty.
     */
    private static class InsertOtherRecentTask extends AsyncLoadTask {
        private OfflineDao dao;

        public InsertOtherRecentTask(OfflineDao dao) {
            this.dao = dao;
        }

        @Override
        protected Object doInBackground(Object param) {
            return insertOtherRecent((OfflineTrack) param);
        }

        @Override
        protected void onError(Exception e) {
        }

        /**
         * Same single-row insert for the other store.
         */
        protected Void insertOtherRecent(OfflineTrack param) {
            dao.insertAll(param);
            return null;
        }
    }

    /**
     * Counts all rows of the online store. The task parameter is not used by the query.
     */
    private static class CountRecentTask extends AsyncLoadTask {
        private RecentDao dao;

        public CountRecentTask(RecentDao dao) {
            this.dao = dao;
        }

        @Override
        protected Object doInBackground(Object param) {
            // The task is executed with no argument, so param is null here, and casting null to
            // Void is allowed.
            return countRecent((Void) param);
        }

        @Override
        protected void onError(Exception e) {
        }

        protected Integer countRecent(Void param) {
            return dao.count();
        }
    }

    /**
     * Counts online rows for one sid; countRecentBySid waits for its result.
     */
    private static class CountRecentBySidTask extends AsyncLoadTask {
        private RecentDao dao;

        public CountRecentBySidTask(RecentDao dao) {
            this.dao = dao;
        }

        @Override
        protected Object doInBackground(Object param) {
            return countRecentBySid((String) param);
        }

        @Override
        protected void onError(Exception e) {
        }

        protected Integer countRecentBySid(String sid) {
            return dao.countBySid(sid);
        }
    }

    /**
     * Counts other-store rows for one sid; countOtherRecentBySid waits for its result.
     */
    private static class CountOtherRecentBySidTask extends AsyncLoadTask {
        private OfflineDao dao;

        public CountOtherRecentBySidTask(OfflineDao dao) {
            this.dao = dao;
        }

        @Override
        protected Object doInBackground(Object param) {
            return countOtherRecentBySid((String) param);
        }

        @Override
        protected void onError(Exception e) {
        }

        protected Integer countOtherRecentBySid(String sid) {
            return dao.countBySid(sid);
        }
    }
}
