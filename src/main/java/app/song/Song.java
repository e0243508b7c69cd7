/*
 * Room entity for one locally stored song row, holding the string columns of the remote model.Song
 * plus a generated integer key. fromModel and toModel move each column field between the two
 * types, so a song can be saved through SongDao and turned back into the model for the rest of the
 * app.
 */
package app.song;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * With no table name given, Room names the table after the class, which is the `song` table that
 * SongDao and SongDaoImpl query.
 */
@Entity
public class Song {
    /**
     * New instances keep 0 here; the insert statement turns 0 into NULL so SQLite assigns a fresh
     * id, while a nonzero value replaces the row that has that id.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;

    @ColumnInfo(name = "sid")
    public String sid;

    @ColumnInfo(name = "title")
    public String title;

    @ColumnInfo(name = "description")
    public String description;

    @ColumnInfo(name = "artist")
    public String artist;

    @ColumnInfo(name = "duration")
    public String duration;

    @ColumnInfo(name = "url")
    public String url;

    @ColumnInfo(name = "image")
    public String image;

    @ColumnInfo(name = "image_small")
    public String imageSmall;

    @ColumnInfo(name = "cid")
    public String cid;

    @ColumnInfo(name = "cname")
    public String cname;

    @ColumnInfo(name = "total_rate")
    public String totalRate;

    @ColumnInfo(name = "avg_rate")
    public String avgRate;

    @ColumnInfo(name = "views")
    public String views;

    @ColumnInfo(name = "downloads")
    public String downloads;

    @ColumnInfo(name = "sound_uri")
    public String soundUri;

    @ColumnInfo(name = "sound_secret_token")
    public String soundSecretToken;

    @ColumnInfo(name = "sound_client_id")
    public String soundClientId;

    @ColumnInfo(name = "sound_app_version")
    public String soundAppVersion;

    @ColumnInfo(name = "lyrics")
    public String lyrics;

    /**
     * Builds a new entity from the remote model field by field; id is never set, so it stays 0 and
     * inserting the result adds a new row instead of overwriting one.
     */
    public static Song fromModel(model.Song remote) {
        Song song = new Song();
        song.sid = remote.sid;
        song.title = remote.title;
        song.description = remote.description;
        song.artist = remote.artist;
        song.duration = remote.duration;
        song.url = remote.url;
        song.image = remote.image;
        song.imageSmall = remote.imageSmall;
        song.cid = remote.cid;
        song.cname = remote.cname;
        song.totalRate = remote.totalRate;
        song.avgRate = remote.avgRate;
        song.views = remote.views;
        song.downloads = remote.downloads;
        song.soundUri = remote.soundUri;
        song.soundSecretToken = remote.soundSecretToken;
        song.soundClientId = remote.soundClientId;
        song.soundAppVersion = remote.soundAppVersion;
        song.lyrics = remote.lyrics;
        return song;
    }

    /**
     * Reverse of fromModel: assigns every column field onto a new model.Song; the row id has no
     * counterpart there and is dropped.
     */
    public model.Song toModel() {
        model.Song remote = new model.Song();
        remote.sid = sid;
        remote.title = title;
        remote.description = description;
        remote.artist = artist;
        remote.duration = duration;
        remote.url = url;
        remote.image = image;
        remote.imageSmall = imageSmall;
        remote.cid = cid;
        remote.cname = cname;
        remote.totalRate = totalRate;
        remote.avgRate = avgRate;
        remote.views = views;
        remote.downloads = downloads;
        remote.soundUri = soundUri;
        remote.soundSecretToken = soundSecretToken;
        remote.soundClientId = soundClientId;
        remote.soundAppVersion = soundAppVersion;
        remote.lyrics = lyrics;
        return remote;
    }
}
