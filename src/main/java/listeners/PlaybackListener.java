/*
 * Owner callbacks for a song list; a failed delete reports the row index, the exception and two
 * further ints.
 */
package listeners;

/**
 * Events of the downloaded songs adapter: a song was tapped, deleting a file failed, or the list
 * became empty.
 */
public interface PlaybackListener {
    void onSongSelected(int position);

    void onDeleteError(int position, Exception error, int first, int second);

    void onListEmpty();
}
