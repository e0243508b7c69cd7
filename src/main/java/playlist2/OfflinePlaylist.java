package playlist2;

public class OfflinePlaylist {
    public int id;

    public String name = "";

    /**
     * Integer.parseInt throws NumberFormatException on a null or non-numeric id. The name is
     * copied unchanged, null included.
     */
    public static OfflinePlaylist fromRecord(model.Playlist playlistRecord) {
        OfflinePlaylist playlist = new OfflinePlaylist();
        playlist.id = Integer.parseInt(playlistRecord.id);
        playlist.name = playlistRecord.name;
        return playlist;
    }

    public model.Playlist toModel() {
        model.Playlist playlistRecord = new model.Playlist();
        // Decimal text, so fromRecord reads it back to the same int.
        playlistRecord.id = String.valueOf(this.id);
        playlistRecord.name = this.name;

        return playlistRecord;
    }
}
