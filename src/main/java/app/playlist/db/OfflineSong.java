package app.playlist.db;

import model.Song;

/**
 * One row of playlistsong_offline. The field and column names differ in some places: rowId is id,
 * imageSmall is image_small, categoryId is cid, categoryName is cname and
 * playlistId is pid. sid holds the song's own id and is separate from the row id.
 */
public class OfflineSong {
    public int rowId;

    public String sid;

    public String title;

    public String description;

    public String artist;

    public String duration;

    public String url;

    public String image;

    public String imageSmall;

    public String categoryId;

    public String categoryName;

    public String totalRate;

    public String avgRate;

    public String views;

    public String downloads;

    public String soundUri;

    public String soundSecretToken;

    public String soundClientId;

    public String soundAppVersion;

    public String lyrics;

    public String playlistId;

    /**
     * rowId is not set and stays 0, which the insert sends as NULL so the row gets a fresh id.
     * Song.sid is copied into sid. A null song throws NullPointerException.
     */
    public static OfflineSong fromModel(Song song) {
        OfflineSong offlineSong = new OfflineSong();
        offlineSong.sid = song.sid;
        offlineSong.title = song.title;
        offlineSong.description = song.description;
        offlineSong.artist = song.artist;
        offlineSong.duration = song.duration;
        offlineSong.url = song.url;
        offlineSong.image = song.image;
        offlineSong.imageSmall = song.imageSmall;
        offlineSong.categoryId = song.cid;
        offlineSong.categoryName = song.cname;
        offlineSong.totalRate = song.totalRate;
        offlineSong.avgRate = song.avgRate;
        offlineSong.views = song.views;
        offlineSong.downloads = song.downloads;
        offlineSong.soundUri = song.soundUri;
        offlineSong.soundSecretToken = song.soundSecretToken;
        offlineSong.soundClientId = song.soundClientId;
        offlineSong.soundAppVersion = song.soundAppVersion;
        offlineSong.lyrics = song.lyrics;
        offlineSong.playlistId = song.playlistId;
        return offlineSong;
    }

    /**
     * rowId is not copied back, so a Song built here carries no row id. To delete the row later,
     * use sid together with pid.
     */
    public Song toModel() {
        Song song = new Song();
        song.sid = sid;
        song.title = title;
        song.description = description;
        song.artist = artist;
        song.duration = duration;
        song.url = url;
        song.image = image;
        song.imageSmall = imageSmall;
        song.cid = categoryId;
        song.cname = categoryName;
        song.totalRate = totalRate;
        song.avgRate = avgRate;
        song.views = views;
        song.downloads = downloads;
        song.soundUri = soundUri;
        song.soundSecretToken = soundSecretToken;
        song.soundClientId = soundClientId;
        song.soundAppVersion = soundAppVersion;
        song.lyrics = lyrics;
        song.playlistId = playlistId;
        return song;
    }
}
