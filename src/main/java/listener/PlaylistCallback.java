/*
 * Callback pair for a request that yields a list; items is a raw ArrayList, so receivers cast its
 * elements.
 */
package listener;

import java.util.ArrayList;

/**
 * onStart before the request, onEnd with the result ("1" parsed, "0" failed), the server's success
 * code and message, and the items read.
 */
public interface PlaylistCallback {
    void onStart();

    void onEnd(String status, String successCode, String message, ArrayList items);
}
