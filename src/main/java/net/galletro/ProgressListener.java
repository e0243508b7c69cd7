/*
 * Callback for the byte count, expected total and fraction read so far.
 */
package net.galletro;

interface ProgressListener {
    void onProgress(long numBytes, long totalBytes, float percent);
}
