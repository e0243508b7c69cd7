/*
 * Holds one playlist entry's song data as mutable public fields: an int rowId plus twenty String
 * fields. fromModel and toModel copy the same twenty fields in both directions, renaming sid, cid
 * and cname to songId, categoryId and categoryName. Neither direction touches rowId.
 */
package app.playlist.db;

import model.Song;

public class PlaylistSong {

    /**
     * Stays 0 after fromModel. The DAO's insert turns 0 into a new id, and reads the stored id
     * back into this field from column id.
     */
    public int rowId;

    public String songId;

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

    /**
     * Copied both ways like the other strings. The DAO filters, counts and deletes rows by it as
     * column pid.
     */
    public String playlistId;

    /**
     * The DAO builds each row it reads through this constructor and then fills the fields
     * directly.
     */
    public PlaylistSong() { }

    /**
     * Expects a non-null song: a null argument throws NullPointerException at the first field
     * read.
     */
    public static PlaylistSong fromModel(Song song) {
        PlaylistSong playlistSong = new PlaylistSong();
        playlistSong.songId = song.sid;
        playlistSong.title = song.title;
        playlistSong.description = song.description;
        playlistSong.artist = song.artist;
        playlistSong.duration = song.duration;
        playlistSong.url = song.url;
        playlistSong.image = song.image;
        playlistSong.imageSmall = song.imageSmall;
        playlistSong.categoryId = song.cid;
        playlistSong.categoryName = song.cname;
        playlistSong.totalRate = song.totalRate;
        playlistSong.avgRate = song.avgRate;
        playlistSong.views = song.views;
        playlistSong.downloads = song.downloads;
        playlistSong.soundUri = song.soundUri;
        playlistSong.soundSecretToken = song.soundSecretToken;
        playlistSong.soundClientId = song.soundClientId;
        playlistSong.soundAppVersion = song.soundAppVersion;
        playlistSong.lyrics = song.lyrics;
        playlistSong.playlistId = song.playlistId;
        return playlistSong;
    }

    /**
     * rowId is not carried over. A round trip through fromModel therefore inserts a new row
     * instead of replacing this one.
     */
    public Song toModel() {
        Song song = new Song();
        song.sid = songId;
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
