package playlist2;

public class Playlist {
    public int id;

    public String name = "";

    /**
     * Integer.parseInt throws NumberFormatException if the model's id is null or not a decimal
     * integer. The name is copied as is, null included.
     */
    public static Playlist fromModel(model.Playlist playlistModel) {
        Playlist playlist = new Playlist();
        playlist.id = Integer.parseInt(playlistModel.id);
        playlist.name = playlistModel.name;
        return playlist;
    }

    public model.Playlist toModel() {
        model.Playlist playlistModel = new model.Playlist();
        // Written as a decimal string, so fromModel can parse it back.
        playlistModel.id = String.valueOf(this.id);
        playlistModel.name = this.name;

        return playlistModel;
    }
}
