/*
 * Offline playlist record with an int id and a name, converted to and from model.Playlist, whose
 * id is text.
 */
package playlist2;

public class OfflinePlaylist {
    public int id;

    public String name = "";

    public static OfflinePlaylist fromModel(model.Playlist playlistModel) {
        OfflinePlaylist playlist = new OfflinePlaylist();
        // Throws NumberFormatException when the model id is null or not a decimal integer.
        playlist.id = Integer.parseInt(playlistModel.id);
        playlist.name = playlistModel.name;
        return playlist;
    }

    public model.Playlist toModel() {
        model.Playlist playlistModel = new model.Playlist();
        // Decimal text, so fromModel reads it back to the same int.
        playlistModel.id = String.valueOf(this.id);
        playlistModel.name = this.name;

        return playlistModel;
    }
}
