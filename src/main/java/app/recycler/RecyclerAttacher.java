/*
 * Raises a RecyclerView's off-screen view cache from its default of two rows to twenty.
 */
package app.recycler;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Attached to every list screen's RecyclerView: keeps more rows bound off screen, so scrolling
 * back does not bind them and load their covers again.
 */
public class RecyclerAttacher {
    private static final int CACHED_ROWS = 20;

    /**
     * Call once per RecyclerView, before or after the adapter is set.
     */
    public void attach(RecyclerView recyclerView) {
        recyclerView.setItemViewCacheSize(CACHED_ROWS);
    }
}
