/*
 * Mutable, serializable value type for one song, with public fields and plain getters. Every field
 * except position is a String, including numbers such as duration, rates, views and downloads, so
 * callers parse them themselves. The two full constructors fill the server fields, but neither
 * sets fileKey, which DownloadEntity.toModel assigns directly. setFilePath is the one mutator, and
 * it replaces url.
 */
package model;

import java.io.Serializable;

/**
 * A song of the catalog as the server sends it (SoundLoadTask), as the Room rows convert it, and
 * as the queues, intents and lists carry it. For a downloaded song url is the local file path.
 */
public class Song implements Serializable {

    /**
     * The song id, returned by getId; the download table counts and deletes rows by this value.
     */
    public String sid;
    public String cid;
    public String cname;
    public String artist;
    public String url;
    public String image;
    public String imageSmall;
    public String title;
    public String duration;
    public String description;
    public String totalRate;
    public String avgRate;
    public String views;
    public String downloads;
    public String soundSecretToken;
    public String soundUri;
    public String soundClientId;
    public String soundAppVersion;
    public String lyrics;
    /**
     * Null when the position constructor is used.
     */
    public String playlistId;
    /**
     * 0 unless the position constructor or a caller sets it.
     */
    public int position;
    /** Name part of the downloaded file (download table column tempid). */
    public String fileKey;

    public Song() {
    }

    /**
     * Parameter order differs from field order: soundSecretToken comes before soundUri, so
     * swapping the two compiles silently.
     */
    public Song(String sid, String cid, String cname, String artist, String url, String image, String imageSmall,
                String title, String duration, String description, String totalRate, String avgRate, String views,
                String downloads, String soundSecretToken, String soundUri, String soundClientId,
                String soundAppVersion, String lyrics, int position) {
        // The cast selects the playlistId overload, so playlistId ends up null.
        this(sid, cid, cname, artist, url, image, imageSmall, title, duration, description, totalRate, avgRate,
                views, downloads, soundSecretToken, soundUri, soundClientId, soundAppVersion, lyrics, (String) null);
        // Set after delegation, because the delegated constructor leaves position at 0.
        this.position = position;
    }

    /** Same order, with the playlist id of a playlist song last. */
    public Song(String sid, String cid, String cname, String artist, String url, String image, String imageSmall,
                String title, String duration, String description, String totalRate, String avgRate, String views,
                String downloads, String soundSecretToken, String soundUri, String soundClientId,
                String soundAppVersion, String lyrics, String playlistId) {
        // This constructor leaves position at 0 and fileKey null.
        this.sid = sid;
        this.cid = cid;
        this.cname = cname;
        this.artist = artist;
        this.url = url;
        this.image = image;
        this.imageSmall = imageSmall;
        this.title = title;
        this.duration = duration;
        this.description = description;
        this.totalRate = totalRate;
        this.avgRate = avgRate;
        this.views = views;
        this.downloads = downloads;
        this.soundSecretToken = soundSecretToken;
        this.soundUri = soundUri;
        this.soundClientId = soundClientId;
        this.soundAppVersion = soundAppVersion;
        this.lyrics = lyrics;
        this.playlistId = playlistId;
    }

    public String getId() {
        return sid;
    }

    public String getCategoryId() {
        return cid;
    }

    public String getCategoryName() {
        return cname;
    }

    public String getArtist() {
        return artist;
    }

    /**
     * The stream URL, or the local file path once setFilePath has run.
     */
    public String getUrl() {
        return url;
    }

    /** The local file path of a downloaded song takes the place of its stream URL. */
    public void setFilePath(String filePath) {
        // Overwrites url, so this object no longer holds the stream URL afterwards.
        this.url = filePath;
    }

    public String getImage() {
        return image;
    }

    /** The small thumbnail, shown in the list rows. */
    public String getImageSmall() {
        return imageSmall;
    }

    public String getTitle() {
        return title;
    }

    public String getDuration() {
        return duration;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The server's string as sent; it is not parsed here.
     */
    public String getTotalRate() {
        return totalRate;
    }

    /**
     * Returns avgRate unparsed.
     */
    public String getAverageRating() {
        return avgRate;
    }

    public String getViews() {
        return views;
    }

    public String getDownloads() {
        return downloads;
    }

    /** The encrypted secret token; when set, the stream URL already carries a query string. */
    public String getSoundSecretToken() {
        return soundSecretToken;
    }

    public String getSoundUri() {
        return soundUri;
    }

    public String getSoundClientId() {
        return soundClientId;
    }

    public String getSoundAppVersion() {
        return soundAppVersion;
    }

    public String getLyrics() {
        return lyrics;
    }

    public String getPlaylistId() {
        return playlistId;
    }

    /**
     * 0 unless set by the position constructor or directly.
     */
    public int getPosition() {
        return position;
    }

    /**
     * Null unless the song was rebuilt from a download row or the field was assigned.
     */
    public String getFileKey() {
        return fileKey;
    }
}
