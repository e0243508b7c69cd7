/*
 * Checks the ResponseBody that ProgressBodies.wrap builds around another body. Reading its source
 * passes the bytes through unchanged while reporting start, progress and completion to a
 * MainThreadProgressListener. Recorder logs each callback as a string, so the tests assert on
 * order and contents. The first test reads on a worker thread and only then drains the main
 * looper; this shows the callbacks arrive through that looper and that updates are thinned while
 * the final one is kept. The other tests cover a body of unknown length, given as -1, and closing
 * a body that was never read.
 */
package net.galletro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import java.util.ArrayList;
import java.util.List;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ProgressBodiesTest {

    /**
     * Only the three callbacks below are overridden; each appends one line to calls, in the order
     * the callbacks ran.
     */
    static class Recorder extends MainThreadProgressListener {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onStartOnMain(long totalBytes) {
            // A start delivered off the main looper would carry the " off-main" suffix and fail
            // the exact match on "start 3000" below.
            calls.add("start " + totalBytes + (Looper.myLooper() == Looper.getMainLooper() ? "" : " off-main"));
        }

        @Override
        public void notifyUpdate(long numBytes, long totalBytes, float percent, float speed) {
            calls.add("update " + numBytes + "/" + totalBytes);
        }

        @Override
        public void onDoneOnMain() {
            calls.add("done");
        }
    }

    @Test
    public void readOffMainReportsThrottledProgressOnMainAndAlwaysTheEnd() throws Exception {
        // 3000 zero bytes with a known content length of 3000.
        byte[] data = new byte[3000];
        Recorder listener = new Recorder();
        ResponseBody body = ProgressBodies.wrap(
                ResponseBody.create(data, MediaType.get("audio/mpeg")), listener);
        // A one-slot array lets the lambda hand the bytes back to the test thread.
        byte[][] read = new byte[1][];
        Thread t = new Thread(() -> {
            try {
                read[0] = body.source().readByteArray();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        t.start();
        // Joining first ensures every read, and every callback it posted, has happened before the
        // checks.
        t.join();
        // The worker's callbacks are queued on the main looper, which Robolectric does not run
        // until told to, so nothing is recorded yet.
        assertTrue("nothing runs before the main looper does", listener.calls.isEmpty());
        // Runs every queued callback on the main thread in posting order.
        ShadowLooper.idleMainLooper();
        assertArrayEquals(data, read[0]);
        assertEquals("start 3000", listener.calls.get(0));
        // The last update reports all 3000 bytes, and done follows it as the final entry.
        assertEquals("update 3000/3000", listener.calls.get(listener.calls.size() - 2));
        assertEquals("done", listener.calls.get(listener.calls.size() - 1));
        // reads inside one 100 ms window are dropped, except the final one
        assertTrue(listener.calls.toString(), listener.calls.size() <= 4);
    }

    @Test
    public void unknownLengthReportsMinusOnesAndNeverDone() throws Exception {
        Recorder listener = new Recorder();
        // Ten bytes in a plain buffer, wrapped below with no media type and a content length of
        // -1.
        okio.Buffer source = new okio.Buffer().write(new byte[10]);
        ResponseBody body = ProgressBodies.wrap(ResponseBody.create(source, null, -1), listener);
        // The read runs on the test thread without idling the main looper; the assertions below
        // expect the callbacks to be recorded already.
        body.source().readByteArray();
        // With the length unknown, start reports -1, and an update reports -1 for both the byte
        // count and the total.
        assertEquals("start -1", listener.calls.get(0));
        assertTrue(listener.calls.contains("update -1/-1"));
        // Without a known length, done is never reported, even after the whole source is read.
        assertTrue(!listener.calls.contains("done"));
    }

    @Test
    public void closingUnreadClosesTheWrappedBody() throws Exception {
        // A one-slot flag that the anonymous source sets when it is closed.
        boolean[] closed = {false};
        // The only hook is close, on a source over an empty buffer.
        okio.BufferedSource source = okio.Okio.buffer(new okio.ForwardingSource(new okio.Buffer()) {
            @Override
            public void close() {
                closed[0] = true;
            }
        });
        // Content length 0 and nothing read: closing the wrapper must still reach the inner
        // source.
        ProgressBodies.wrap(ResponseBody.create(source, null, 0), new Recorder()).close();
        assertTrue(closed[0]);
    }
}
