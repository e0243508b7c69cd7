/*
 * Declares the single callback that reports a list row's position to its host.
 */
package app.listener;

/**
 * Tells the host that a row was tapped or the selection changed, with the row's index.
 */
public interface AdapterCallback {
    void onItemChanged(int position);
}
