/*
 * Gives the tests and the launcher path what a real device and backend would: one catalog HTTP
 * server for the whole JVM, a silent MP3 decoder registered with Robolectric's codec shadows so
 * ExoPlayer can play, the manifest's content providers, and a polling wait. server() must run
 * before anything reads AppConfig.baseUrl. addMp3Decoder() must run before a player is built,
 * since ExoPlayer looks decoders up through MediaCodecUtil. waitUntil is how every test lets both
 * the fake main-looper clock and real background threads make progress.
 */
package com.alrerix.music7080;

import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.media.MediaFormat;
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import server.CatalogServer;
import com.alrerix.music7080.utils.AppConfig;

/** What a device and the app's backend provide, for the tests and the launcher: the catalog server and an MP3 decoder. */
public final class TestHost {

    /**
     * Held for the life of the JVM and never stopped, so every caller reaches the same server and
     * port.
     */
    private static CatalogServer server;

    private TestHost() {
    }

    /** The catalog stand-in on a free port, started once per JVM; the app's server URL points at it. */
    public static synchronized CatalogServer server() throws IOException {
        if (server == null) {
            // Port 0 lets the system pick a free port; the served files come from stubs/server
            // relative to the working directory.
            server = CatalogServer.start(0, Paths.get("stubs/server"));
        }
        // Set on every call, not only the first, so the app's static URL points here again even if
        // something changed it since.
        AppConfig.baseUrl = server.apiUrl();
        return server;
    }

    /** An "audio/mpeg" decoder for ExoPlayer: each MP3 frame in, the right length of silent PCM out. */
    public static void addMp3Decoder() {
        // ExoPlayer caches the codecs it has found; clearing that cache makes the next lookup see
        // the codec added below.
        MediaCodecUtil.clearDecoderInfoCache();
        String name = "host.mp3.decoder";
        MediaFormat mime = new MediaFormat();
        mime.setString(MediaFormat.KEY_MIME, "audio/mpeg");
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder()
                .setName(name).setIsEncoder(false)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(mime).setIsEncoder(false).build())
                .build());
        // Robolectric's codec config takes the input and output buffer sizes, then the code that
        // turns one input buffer into output.
        ShadowMediaCodec.addDecoder(name, new ShadowMediaCodec.CodecConfig(8192, 16384,
                new ShadowMediaCodec.CodecConfig.Codec() {
                    // Mono until configure reports the stream's channel count.
                    int channels = 1;

                    @Override
                    public void onConfigured(MediaFormat f, android.view.Surface s, android.media.MediaCrypto c, int flags) {
                        channels = f.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                    }

                    @Override
                    public void process(ByteBuffer in, ByteBuffer out) {
                        // An empty input buffer yields no output at all.
                        if (!in.hasRemaining()) return;
                        // In the MPEG audio frame header, bits 4 and 3 of the second byte give the
                        // version, and 11 means MPEG-1, whose frames hold 1152 samples; the other
                        // versions hold 576.
                        boolean mpeg1 = ((in.get(in.position() + 1) >> 3) & 3) == 3;
                        // The whole buffer counts as consumed, so one frame per input buffer is
                        // assumed and any bytes after it are skipped.
                        in.position(in.limit());
                        // Zeroed 16-bit samples for every channel: a stereo MPEG-1 frame gives
                        // 1152 * 2 * 2 = 4608 bytes, cut to what the output buffer still has room
                        // for.
                        out.put(new byte[Math.min((mpeg1 ? 1152 : 576) * channels * 2, out.remaining())]);
                    }
                }));
    }

    /** What the system does at app start and Robolectric leaves out: creates the manifest's content providers (Picasso's). */
    public static void startProviders() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // GET_PROVIDERS fills in the providers the manifest declares; each is loaded by class name
        // and created with its own ProviderInfo, so its authority matches the manifest.
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
    }

    /** Runs the main looper on the fake clock, giving background threads real time, until cond holds. */
    public static boolean waitUntil(BooleanSupplier cond, long wallMs) throws InterruptedException {
        // The deadline is on the wall clock, not the fake one, because the work being waited for
        // often runs on real threads.
        long end = System.currentTimeMillis() + wallMs;
        // cond is checked before any idling, so a condition that already holds returns at once.
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            // Each round moves the fake clock 10 ms and runs what falls due, then yields 5 ms of
            // real time; with wallMs 5000 that is at most about 1000 rounds, so the fake clock
            // advances about 10 s.
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
        return true;
    }
}
