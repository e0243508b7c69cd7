package net.galletro;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.BufferedSource;
import okio.Okio;

/**
 * Type and length are passed through unchanged. Only the read path is wrapped.
 */
class ProgressResponseBody extends ResponseBody {

    private final ResponseBody body;
    private final ProgressListener listener;
    private BufferedSource bufferedSource;

    ProgressResponseBody(ResponseBody body, ProgressListener listener) {
        this.body = body;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() {
        return body.contentLength();
    }

    @Override
    public BufferedSource source() {
        if (listener == null) {
            return body.source();

        } else {
            // contentLength becomes the expected size. A length of -1 puts the listener into
            // unknown-size mode.
            return bufferedSource = Okio.buffer(
                    Okio.source(new ProgressInputStream(body.source().inputStream(), listener, body.contentLength())));
        }
    }

    /**
     * Closes the source built by source(), then the wrapped body, which is closed also when
     * source() was never called or returned the body's own source.
     */
    @Override
    public void close() {
        if (bufferedSource != null) {
            try {
                // Will close 'nested' sources too.
                bufferedSource.close();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        body.close();
    }
}
