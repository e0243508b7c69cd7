/*
 * Turns raw per-read progress into start, throttled update and done callbacks, adding a speed in
 * bytes per millisecond.
 */
package net.galletro;

public abstract class ThrottledProgressListener implements ProgressListener {

    boolean started;

    long lastUpdateMillis = 0;
    long lastBytes = 0;
    int minIntervalMillis = 100;

    @Override
    public final void onProgress(long numBytes, long totalBytes, float percent) {
        // onStart fires once, before the first update.
        if (!started) {
            onStart(totalBytes);
            started = true;
        }

        // Unknown-size reports skip throttling and pass -1 for all four values.
        if (numBytes == -1 && totalBytes == -1 && percent == -1) {
            onUpdate(-1, -1, -1, -1);
            return;
        }

        long now = System.currentTimeMillis();

        // Updates at most once per minIntervalMillis, 100 ms by default, except the final one,
        // which always passes.
        if ((now - lastUpdateMillis >= minIntervalMillis) || (numBytes == totalBytes) || percent >= 1) {
            long elapsed = now - lastUpdateMillis;
            if (elapsed == 0) elapsed++; // Just so we don't divide by 0
            // Integer division by elapsed ms, so 5000 bytes in 100 ms gives 50.0; the first call
            // measures from 0, giving 0.
            float speed = (numBytes - lastBytes) / elapsed; // Snapshot

            onUpdate(numBytes, totalBytes, percent, speed);
            lastUpdateMillis = System.currentTimeMillis();
            lastBytes = numBytes;
        }

        if (numBytes == totalBytes || percent >= 1) {
            onDone();
        }
    }

    public abstract void onStart(long totalBytes);
    public abstract void onUpdate(long numBytes, long totalBytes, float percent, float speed);
    public abstract void onDone();
}
