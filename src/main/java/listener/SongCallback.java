/*
 * Callback pair for a request that returns no items, only a status, a code and a message.
 */
package listener;

/**
 * onStart before the request, onEnd with the result ("1" parsed, "0" failed) and the server's
 * success code and message.
 */
public interface SongCallback {
    void onStart();

    void onEnd(String status, String successCode, String message);
}
