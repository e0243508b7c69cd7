/*
 * Callback pair whose end call also returns the submitted rating as an int.
 */
package listener;

/**
 * onStart before the request, onEnd with the result ("true"/"false") and the rating sent.
 */
public interface RatingCallback {
    void onStart();

    void onEnd(String status, String successCode, String message, int rating);
}
