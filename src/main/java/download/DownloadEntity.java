/*
 * Mutable row holder for the download table, with converters to and from Song. fromModel builds a
 * row ready to insert, and toModel rebuilds a Song from a stored row. Both copy the same twenty
 * fields, and tempid carries the song's file key in each direction.
 */
package download;

import model.Song;

/**
 * One row of the download table. Fields map to the columns of the same name in snake_case;
 * tempid holds the key of the downloaded file (Song.fileKey). id 0 means not stored yet.
 */
public class DownloadEntity {
    /**
     * Stays 0 until a row is read back; the insert binds it through nullif, so 0 asks SQLite for a
     * new id.
     */
    public int id;
    public String sid;
    public String title;
    public String description;
    public String artist;
    public String duration;
    public String url;
    public String image;
    public String imageSmall;
    public String cid;
    public String cname;
    public String totalRate;
    public String avgRate;
    public String views;
    public String downloads;
    public String soundUri;
    public String soundSecretToken;
    public String soundClientId;
    public String soundAppVersion;
    public String tempid;
    public String lyrics;

    /**
     * id is left at 0, so inserting the result always adds a new row; the Song's playlistId and
     * position are not copied.
     */
    public static DownloadEntity fromModel(Song song) {
        DownloadEntity entity = new DownloadEntity();
        entity.sid = song.sid;
        entity.title = song.title;
        entity.description = song.description;
        entity.artist = song.artist;
        entity.duration = song.duration;
        entity.url = song.url;
        entity.image = song.image;
        entity.imageSmall = song.imageSmall;
        entity.cid = song.cid;
        entity.cname = song.cname;
        entity.totalRate = song.totalRate;
        entity.avgRate = song.avgRate;
        entity.views = song.views;
        entity.downloads = song.downloads;
        entity.soundUri = song.soundUri;
        entity.soundSecretToken = song.soundSecretToken;
        entity.soundClientId = song.soundClientId;
        entity.soundAppVersion = song.soundAppVersion;
        entity.tempid = song.fileKey;
        entity.lyrics = song.lyrics;
        return entity;
    }

    /**
     * The row id is dropped, so the Song cannot point back to its row; playlistId stays null and
     * position stays 0.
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
        song.cid = cid;
        song.cname = cname;
        song.totalRate = totalRate;
        song.avgRate = avgRate;
        song.views = views;
        song.downloads = downloads;
        song.soundUri = soundUri;
        song.soundSecretToken = soundSecretToken;
        song.soundClientId = soundClientId;
        song.soundAppVersion = soundAppVersion;
        song.fileKey = tempid;
        song.lyrics = lyrics;
        return song;
    }
}
