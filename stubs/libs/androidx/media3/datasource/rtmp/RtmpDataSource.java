// Stand-in for media3 RTMP (media3-datasource-rtmp 1.8.0 is not served): cannot play RTMP; the player reports the stream as failed.
package androidx.media3.datasource.rtmp;

import androidx.annotation.Nullable;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.datasource.TransferListener;

public final class RtmpDataSource {

    private RtmpDataSource() {
    }

    public static final class Factory implements DataSource.Factory {

        @Nullable
        private TransferListener transferListener;

        public Factory setTransferListener(@Nullable TransferListener transferListener) {
            this.transferListener = transferListener;
            return this;
        }

        /** An HTTP source: opening an rtmp:// URI with it fails, which ends in the player's error callback. */
        @Override
        public DataSource createDataSource() {
            return new DefaultHttpDataSource.Factory().setTransferListener(transferListener).createDataSource();
        }
    }
}
