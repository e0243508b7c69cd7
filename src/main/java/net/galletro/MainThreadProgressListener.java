/*
 * Delivers a ThrottledProgressListener's start, update and done callbacks on the Android main
 * thread. Each final callback calls its onStartOnMain, notifyUpdate or onDoneOnMain hook directly
 * when already on the main looper; from any other thread it packs the arguments into a Bundle and
 * sends a Message to a per-instance Handler, created lazily on the main looper, which unpacks them
 * and calls the same hook. Messages sent from one thread are handled in the order they were sent.
 */
package net.galletro;

public abstract class MainThreadProgressListener extends ThrottledProgressListener {

    private android.os.Handler handler;

    /**
     * Creates the handler once; the second null check inside the lock stops two threads that both
     * saw null from each building a handler.
     */
    private void ensureHandler() {
        if (handler != null) return;
        synchronized (MainThreadProgressListener.class) {
            if (handler != null) return;
            handler = new android.os.Handler(android.os.Looper.getMainLooper()) {
                @Override
                public void handleMessage(android.os.Message msg) {
                    if (msg == null) return;

                    // Codes match the senders below: 1 start, 2 update, 3 done; any other code is
                    // ignored.
                    switch (msg.what) {
                        case 1:
                            android.os.Bundle onStartData = msg.getData();
                            if (onStartData == null) return;
                            onStartOnMain(onStartData.getLong("totalBytes"));
                            break;
                        case 2:
                            android.os.Bundle onUpdateData = msg.getData();
                            if (onUpdateData == null) return;

                            long numBytes = onUpdateData.getLong("numBytes");
                            long totalBytes = onUpdateData.getLong("totalBytes");
                            float percent = onUpdateData.getFloat("percent");
                            float speed = onUpdateData.getFloat("speed");
                            notifyUpdate(numBytes, totalBytes, percent, speed);
                            break;
                        case 3:
                            onDoneOnMain();
                            break;
                    }
                }
            };
        }
    }

    /**
     * Subclasses implement notifyUpdate instead; this method only chooses the thread it runs on.
     */
    public final void onUpdate(long numBytes, long totalBytes, float percent, float speed) {
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
            notifyUpdate(numBytes, totalBytes, percent, speed);

        } else {
            ensureHandler();

            android.os.Message msg = handler.obtainMessage();
            msg.what = 2;
            android.os.Bundle data = new android.os.Bundle();
            data.putLong("numBytes", numBytes);
            data.putLong("totalBytes", totalBytes);
            data.putFloat("percent", percent);
            data.putFloat("speed", speed);
            msg.setData(data);
            handler.sendMessage(msg);
        }
    }

    public final void onDone() {
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
            onDoneOnMain();

        } else {
            ensureHandler();

            android.os.Message msg = handler.obtainMessage();
            msg.what = 3;
            handler.sendMessage(msg);
        }
    }

    /**
     * Sends only totalBytes, read back under the same key in handleMessage.
     */
    public final void onStart(long totalBytes) {
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
            onStartOnMain(totalBytes);

        } else {
            ensureHandler();

            android.os.Message msg = handler.obtainMessage();
            msg.what = 1;

            android.os.Bundle data = new android.os.Bundle();
            data.putLong("totalBytes", totalBytes);
            msg.setData(data);

            handler.sendMessage(msg);
        }
    }

    /**
     * Optional hooks, empty by default, so only notifyUpdate has to be implemented.
     */
    public void onStartOnMain(long totalBytes) {
    }

    /**
     * Called on the main thread; when the total size is unknown every argument is -1.
     */
    public abstract void notifyUpdate(long numBytes, long totalBytes, float percent, float speed);

    public void onDoneOnMain() {
    }
}
