// Stand-in for media3 RTSP (media3-exoplayer-rtsp 1.8.0 is not served): cannot play RTSP; the player reports the stream as failed.
package androidx.media3.exoplayer.rtsp;

import androidx.media3.common.MediaItem;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;

public final class RtspMediaSource {

    private RtspMediaSource() {
    }

    public static final class Factory {

        /** A progressive HTTP source: opening an rtsp:// URI with it fails, which ends in the player's error callback. */
        public MediaSource createMediaSource(MediaItem mediaItem) {
            return new ProgressiveMediaSource.Factory(new DefaultHttpDataSource.Factory()).createMediaSource(mediaItem);
        }
    }
}
