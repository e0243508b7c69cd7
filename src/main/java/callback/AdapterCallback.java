/*
 * Lets the song list report taps and an emptied list to its host without knowing the host's type.
 */
package callback;

/**
 * Events of the song list adapter: a song was tapped (its index in the play queue), or the list
 * became empty.
 */
public interface AdapterCallback {
    void onSongSelected(int position);

    void onListEmpty();
}
