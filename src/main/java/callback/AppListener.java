/*
 * A single callback carrying an index and a text action, with no result returned.
 */
package callback;

/**
 * Receives the index and action that AppUiHelper.notifyListener passes on.
 */
public interface AppListener {
    void onEvent(int position, String data);
}
