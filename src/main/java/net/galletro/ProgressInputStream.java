/*
 * Input stream wrapper that passes each read through and then reports the running byte count, the
 * expected total and the fraction read so far to a listener.
 */
package net.galletro;

import java.io.IOException;
import java.io.InputStream;

class ProgressInputStream extends InputStream {

    private final InputStream stream;
    private final ProgressListener listener;
    private long bytesRead;
    private long totalBytes;

    ProgressInputStream(InputStream stream, ProgressListener listener, long expectedBytes) {
        this.stream = stream;
        this.listener = listener;
        totalBytes = expectedBytes;
    }

    @Override
    public int read() throws IOException {
        int value = stream.read();

        // A negative expected size means the length is unknown, so every read reports -1 for all
        // three values and no count is kept.
        if (totalBytes < 0) {
            listener.onProgress(-1, -1, -1);
            return value;
        }

        // The end-of-stream value -1 is neither counted nor reported.
        if (value >= 0) {
            bytesRead += 1;
            listener.onProgress(bytesRead, totalBytes,
                    bytesRead * 1f / totalBytes);
        }

        return value;
    }

    @Override
    public int read(byte[] buffer, int offset, int count) throws IOException {
        int readCount = stream.read(buffer, offset, count);

        if (totalBytes < 0) {
            listener.onProgress(-1, -1, -1);
            return readCount;
        }

        // Adds the bytes just read; for example 250 read of 1000 expected reports a fraction of
        // 0.25.
        if (readCount >= 0) {
            bytesRead += readCount;
            listener.onProgress(bytesRead, totalBytes,
                    bytesRead * 1f / totalBytes);
        }

        return readCount;
    }

    @Override
    public void close() throws IOException {
        if (stream != null) {
            stream.close();
        }
    }
}
