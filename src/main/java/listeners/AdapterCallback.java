/*
 * Lets the owner of a list react to a row tapped by index and to an emptied list.
 */
package listeners;

/**
 * Events of a list adapter: an item was tapped (its index), or the list became empty.
 */
public interface AdapterCallback {
    void onItemClick(int position);

    void onListEmpty();
}
