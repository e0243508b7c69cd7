/*
 * Holds one row of recent_offline as public fields and converts it to and from the Song model.
 * fromModel copies the nineteen text fields from a Song and leaves id at 0, which the insert in
 * OfflineDaoImpl sends as NULL. toModel copies the same nineteen fields back and leaves out id.
 */
package app.recenttracks;

import model.Song;

public class OfflineTrack {
    /**
     * Stays 0 on a track built by fromModel; getAll fills it from the stored row.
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

    public String lyrics;

    /**
     * Throws NullPointerException on a null song. The field values are shared String references,
     * and a null field in the song stays null here.
     */
    public static OfflineTrack fromModel(Song song) {
        OfflineTrack recentTrack = new OfflineTrack();
        recentTrack.sid = song.sid;
        recentTrack.title = song.title;
        recentTrack.description = song.description;
        recentTrack.artist = song.artist;
        recentTrack.duration = song.duration;
        recentTrack.url = song.url;
        recentTrack.image = song.image;
        recentTrack.imageSmall = song.imageSmall;
        recentTrack.cid = song.cid;
        recentTrack.cname = song.cname;
        recentTrack.totalRate = song.totalRate;
        recentTrack.avgRate = song.avgRate;
        recentTrack.views = song.views;
        recentTrack.downloads = song.downloads;
        recentTrack.soundUri = song.soundUri;
        recentTrack.soundSecretToken = song.soundSecretToken;
        recentTrack.soundClientId = song.soundClientId;
        recentTrack.soundAppVersion = song.soundAppVersion;
        recentTrack.lyrics = song.lyrics;
        return recentTrack;
    }

    /**
     * The id is not passed on, so a Song made here cannot be matched back to its row by id; only
     * sid and the other text fields survive the round trip.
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
        song.lyrics = lyrics;
        return song;
    }
}
