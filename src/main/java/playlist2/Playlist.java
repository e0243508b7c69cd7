package playlist2;

public class Playlist {
    public int id;

    public String name = "";

    /**
     * Integer.parseInt throws NumberFormatException if the record id is null or not a decimal
     * integer. The name is copied as is, null included.
     */
    public static Playlist fromRecord(model.Playlist playlistRecord) {
        Playlist playlist = new Playlist();
        playlist.id = Integer.parseInt(playlistRecord.id);
        playlist.name = playlistRecord.name;
        return playlist;
    }

    public model.Playlist toModel() {
        model.Playlist playlistRecord = new model.Playlist();
        // Written as a decimal string, so fromRecord can parse it back.
        playlistRecord.id = String.valueOf(this.id);
        playlistRecord.name = this.name;

        return playlistRecord;
    }
}
