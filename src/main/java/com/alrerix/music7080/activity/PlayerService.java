/*
 * Runs the app's background audio playback as a started Android Service that owns one ExoPlayer,
 * stored in the static AppConfig.player, and drives it from notification buttons, in-app
 * broadcasts, a MediaSessionCompat and system broadcasts (calls, headsets, Bluetooth, car, noisy
 * audio). Most playback state is shared through static AppConfig fields (songs, currentIndex,
 * shouldPlay, canResume, shuffle and repeat flags), which this class both reads and changes. A
 * play request runs SongLoadTask, which turns the current song's stored URL into a stream URL,
 * builds a MediaSource and hands it to the player. onPlaybackStateChanged then reacts to READY and
 * ENDED by posting EventBus events, notifying widgets and building or updating the foreground
 * notification. onCreate must run before anything else, because it creates the player, session,
 * handler, locks and receivers that every other method uses.
 */
package com.alrerix.music7080.activity;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.datasource.HttpDataSource;
import androidx.media3.datasource.rtmp.RtmpDataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.hls.DefaultHlsExtractorFactory;
import androidx.media3.exoplayer.hls.HlsMediaSource;
import androidx.media3.exoplayer.rtsp.RtspMediaSource;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;
import androidx.media3.exoplayer.trackselection.AdaptiveTrackSelection;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter;
import androidx.media3.extractor.DefaultExtractorsFactory;
import androidx.media3.extractor.ts.DefaultTsPayloadReaderFactory;
import androidx.media.session.MediaButtonReceiver;

import com.alrerix.music7080.R;
import com.alrerix.music7080.activity.appwidgets.AppWidgetCard;
import com.alrerix.music7080.activity.appwidgets.AppWidgetSmall;
import com.alrerix.music7080.receiver.MediaButtonIntentReceiver;
import com.alrerix.music7080.utils.AppConfig;
import com.alrerix.music7080.utils.AppUiHelper;
import org.greenrobot.eventbus.EventBus;
import com.alrerix.music7080.utils.M3uUrlParser;
import com.alrerix.music7080.utils.OkHttpUtils;
import com.alrerix.music7080.utils.AesCipher;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Objects;
import java.util.Random;

import javax.net.ssl.HttpsURLConnection;

import model.BufferEvent;
import model.Category;
import model.PlayerEvent;
import model.Song;

import org.json.JSONException;
import org.json.JSONObject;

import app.repository.RecentRepository;

import async.AsyncLoadTask;

import app.widget.BigWidget;
import app.widget.ClassicWidget;
import app.widget.TextWidget;
import timber.log.Timber;

/**
 * Implements Player.Listener so the ExoPlayer built in onCreate, which registers this object with
 * addListener, calls back into onPlaybackStateChanged, onPlayerError and onPlayerStateChanged.
 */
public class PlayerService extends Service implements Player.Listener {
    /**
     * One id is used for startForeground, notify and cancel, so every rebuild or update replaces
     * the same status-bar notification instead of adding a new one.
     */
    public final static int NOTIFICATION_ID = 101;
    public final static String MEDIA_SESSION_TAG = "MEDIA_SESSION";
    //actions
    public final static String ACTION_PREVIOUS = "action.ACTION_PREVIOUS";
    /**
     * These action strings are matched in handleIntent, whether they arrive through startService
     * (notification PendingIntents) or as broadcasts to controlReceiver; ACTION_PLAY and
     * ACTION_SEEKTO are not in that receiver's filter, so they only take effect through
     * startService.
     */
    public final static String ACTION_TOGGLE = "action.ACTION_TOGGLE";
    /**
     * Unlike ACTION_TOGGLE, this action goes to toggleIfAllowed, which does nothing unless
     * AppConfig.shouldPlay is already true, so it can pause or resume but never starts a fresh
     * load.
     */
    public final static String ACTION_TOGGLE_W = "action.ACTION_TOGGLE_W";
    public final static String ACTION_NEXT = "action.ACTION_NEXT";
    public final static String ACTION_STOP = "action.ACTION_STOP";
    public final static String ACTION_PLAY = "action.ACTION_PLAY";
    /**
     * handleIntent reads a long from this intent's extras and passes it to seekTo; if the key is
     * absent, getLong gives 0 and the seek goes to the start.
     */
    public final static String ACTION_SEEKTO = "action.ACTION_SEEKTO";
    /**
     * Holds the last state built by createPlaybackState; the position is always 0 and the speed
     * always 1.0, because only the state code varies.
     */
    PlaybackStateCompat playbackState;

    NotificationManager notificationManager;
    NotificationCompat.Builder notificationBuilder;
    /**
     * The big custom layout, with its small counterpart on the next line, is created on every
     * showNotification call but is attached to the notification and updated only below Android O.
     */
    RemoteViews notificationView;
    RemoteViews smallNotificationView;
    /**
     * Set by startForegroundNotification and cleared by stopForegroundNotification, so
     * stopForeground is called only after a matching start; volatile makes each write visible to
     * the other threads that read the field.
     */
    private volatile boolean foregroundStarted = false;

    AppUiHelper helper;
    /**
     * SongLoadTask.prepareSource adds each prepared song here, unless the song comes from local
     * files.
     */
    public RecentRepository playHistory;

    /**
     * Written by loadAlbumArt on the refresh thread and read back by that same thread in
     * refreshNotification; it keeps the previous bitmap when a download fails with an IOException.
     */
    Bitmap albumArt;
    private AudioManager audioManager;
    ComponentName mediaButtonComponent;
    /**
     * A partial wake lock that is not reference counted (see onCreate), so one release frees it
     * however many times acquire was called.
     */
    PowerManager.WakeLock wakeLock;
    private WifiManager.WifiLock wifiLock;
    private Handler handler;
    private BroadcastReceiver controlReceiver;
    /**
     * Points at the newest SongLoadTask; startLoadingSong overwrites it each time without touching
     * the previous task.
     */
    SongLoadTask loadTask;
    /**
     * Built once in onCreate with the bandwidth meter as transfer listener, and shared by the HLS
     * and progressive sources made in buildMediaSource.
     */
    DataSource.Factory dataSourceFactory;
    private MediaSessionCompat mediaSession;
    MediaControllerCompat mediaController;
    DefaultBandwidthMeter bandwidthMeter;
    private MediaSessionCompat.Callback mediaSessionCallback;
    private PlaybackStateCompat.Builder stateBuilder;

    /**
     * True from SongLoadTask.onPreExecute until the first STATE_READY or a failed load;
     * onPlaybackStateChanged uses it to tell a newly loaded track (full metadata and notification
     * refresh) apart from a later READY after a seek or rebuffer.
     */
    Boolean loading = false;
    private enum AudioFocusState {
        NO_FOCUS_NO_DUCK, NO_FOCUS_CAN_DUCK, FOCUSED
    }
    private AudioFocusState audioFocus = AudioFocusState.NO_FOCUS_NO_DUCK;
    /**
     * This same listener instance is passed to requestAudioFocus in onCreate and to
     * abandonAudioFocus, so the abandon matches the original request.
     */
    final AudioManager.OnAudioFocusChangeListener audioFocusListener = focusChange -> onAudioFocusChanged(focusChange);

    /**
     * When a call starts ringing or goes off-hook while music is playing, sends ACTION_TOGGLE to
     * this service; because the player is playing, handleIntent's toggle ends up pausing.
     */
    final BroadcastReceiver phoneStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // If the intent has no state extra, state is null and the equals call below throws
            // while playing; the catch only logs it.
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);

            try {
                // AppConfig.player is read without a null check, so a missing player also ends in
                // the catch below.
                if (AppConfig.player.isPlaying()) {
                    if ((state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK) || state.equals(TelephonyManager.EXTRA_STATE_RINGING))) {
                        Intent i = new Intent(context, PlayerService.class);
                        i.setAction(ACTION_TOGGLE);
                        startService(i);
                    }
                }

            }catch (Exception e){
                Timber.tag(PlayerService.class.getSimpleName()).e("",e.getMessage());
            }
        }
    };
    /**
     * The five widget providers are singletons; broadcastMetaChanged calls notifyChange on all of
     * them, and appWidgetUpdateReceiver redraws one of them on request.
     */
    private final BigWidget appWidgetBig = BigWidget.getInstance();
    private final ClassicWidget appWidgetClassic = ClassicWidget.getInstance();
    private final AppWidgetSmall smallWidget = AppWidgetSmall.getInstance();
    private final AppWidgetCard cardWidget = AppWidgetCard.getInstance();
    private final TextWidget appWidgetText = TextWidget.getInstance();
    /**
     * Registered through LocalBroadcastManager in onCreate, so only broadcasts from inside this
     * process arrive; the widget-name extra chooses which provider redraws the given widget ids,
     * and any other name is ignored.
     */
    private final BroadcastReceiver appWidgetUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String widgetName = intent.getStringExtra("com.alrerix.music7080app_widget_name");
            int[] appWidgetIds;
            if ("app_widget_classic".equals(widgetName)) {
                appWidgetIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
                appWidgetClassic.updateWidget(PlayerService.this, appWidgetIds);
            } else if ("app_widget_small".equals(widgetName)) {
                appWidgetIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
                smallWidget.updateWidget(PlayerService.this, appWidgetIds);
            } else if ("app_widget_big".equals(widgetName)) {
                appWidgetIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
                appWidgetBig.updateWidget(PlayerService.this, appWidgetIds);
            } else if ("app_widget_card".equals(widgetName)) {
                appWidgetIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
                cardWidget.updateWidget(PlayerService.this, appWidgetIds);
            } else if ("app_widget_text".equals(widgetName)) {
                appWidgetIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
                appWidgetText.updateWidget(PlayerService.this, appWidgetIds);
            }
        }
    };

    private final BroadcastReceiver carConnectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The car media status broadcast carries its state as a string extra; any value other
            // than the connected one takes the logging branch.
            String status = intent.getStringExtra("media_connection_status");
            boolean isConnected = "media_connected".equals(status);
            Timber.tag(PlayerService.class.getSimpleName()).i("Received Auto Connection update: %s", status);
            // togglePlayPause is reached only while playing, so connecting to the car always
            // pauses here and never starts playback.
            if (isConnected) {
                try {
                    if (AppConfig.player.isPlaying()) {
                        togglePlayPause();
                    }
                }catch (Exception e){
                    Timber.tag(PlayerService.class.getSimpleName()).e("",e.getMessage());
                }

            } else {
                Timber.tag(PlayerService.class.getSimpleName()).i("Car was unplugged during playback.");
            }
        }
    };
    private final BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)) {
                // A missing EXTRA_STATE gives -1, which never equals STATE_CONNECTED, so such an
                // intent is ignored.
                int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);

                // As with the car receiver, the toggle only runs while playing, so a new A2DP
                // connection pauses playback.
                if (state == BluetoothA2dp.STATE_CONNECTED) {
                    Timber.tag(PlayerService.class.getSimpleName()).i("Received bluetooth connection intent");
                    try {
                        if (AppConfig.player.isPlaying()) {
                            togglePlayPause();

                        }
                    } catch (Exception e) {
                        Timber.tag(PlayerService.class.getSimpleName()).e("",e.getMessage());
                    }
                }
            }
        }
    };
    /**
     * Reacts to wired headset plug events: state 1 (plugged in) pauses if playing, state 0 is only
     * logged, and -1 means the intent carried no state extra.
     */
    BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // ACTION_HEADSET_PLUG is sticky, so registering the receiver immediately delivers the
            // last plug state; returning here keeps that cached event from pausing playback as
            // though the headset had just changed.
            if (isInitialStickyBroadcast()) {
                return;
            }
            if (TextUtils.equals(intent.getAction(), Intent.ACTION_HEADSET_PLUG)) {
                int state = intent.getIntExtra("state", -1);
                Timber.tag("headsetDisconnected").i("Headset plug event. State is %s", state);
                switch (state) {
                    case 0:
                        Timber.tag("headsetDisconnected").i("Headset was unplugged during playback.");
                    break;
                case 1:
                    Timber.tag("headsetDisconnected").i("Headset was plugged in during playback.");

                    try {
                        if (AppConfig.player.isPlaying()) {
                            togglePlayPause();
                        }
                    } catch (Exception e) {
                        Timber.tag("headsetDisconnected").e("",e.getMessage());
                    }
                    break;
                case -1:
                    Timber.tag("headsetDisconnected").d("Received invalid ACTION_HEADSET_PLUG intent");
                    break;
                }
            }
        }
    };


    /**
     * Returns no binder: this is a started-only service, and clients control it through intents
     * and broadcasts rather than by binding.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Handles ACTION_AUDIO_BECOMING_NOISY (for example an audio route moving back to the speaker)
     * by pausing when playing; the player itself is also set to handle this event in onCreate.
     */
    final BroadcastReceiver noisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (AppConfig.player.isPlaying()) {
                    togglePlayPause();

                }

            }catch (Exception e){
                Timber.tag(PlayerService.class.getSimpleName()).e("",e.getMessage());

            }
        }
    };


    /**
     * Rebuilds the whole notification from scratch on each call: new RemoteViews, new
     * PendingIntents and a new builder stored in notificationBuilder. It reads
     * AppConfig.songs.get(AppConfig.currentIndex), so currentIndex must be a valid index, and it
     * uses mediaSession, so it can only run after onCreate. Android O and later get a MediaStyle
     * notification with four actions; older versions get the custom layouts.
     */
    private void showNotification(){
        notificationView = new RemoteViews(getPackageName(), R.layout.layout_notification);
        smallNotificationView=new RemoteViews(getPackageName(),R.layout.layout_noti_small);
        // Tapping the notification opens SplashActivity with the isnoti extra set; CLEAR_TOP
        // together with SINGLE_TOP reuses an existing instance instead of stacking a new one.
        Intent notificationIntent = new Intent(this, SplashActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        notificationIntent.putExtra("isnoti", true);
        PendingIntent pendingIntent;
        // FLAG_IMMUTABLE exists only from API 23, hence the version split; Android 12 and later
        // refuse PendingIntents that carry no mutability flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getActivity(PlayerService.this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE  | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntent.getActivity(PlayerService.this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // The four service PendingIntents all use request code 0 and target this service, yet they
        // stay separate because their actions differ, and Intent.filterEquals compares the action.
        Intent previousIntent = new Intent(PlayerService.this, PlayerService.class);
        previousIntent.setAction(PlayerService.ACTION_PREVIOUS);
        PendingIntent prevPendingIntent;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            prevPendingIntent = PendingIntent.getService(PlayerService.this, 0, previousIntent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            prevPendingIntent = PendingIntent.getService(PlayerService.this, 0, previousIntent, 0);
        }

        Intent playIntent = new Intent(PlayerService.this, PlayerService.class);
        playIntent.setAction(PlayerService.ACTION_TOGGLE);
        PendingIntent pausePendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pausePendingIntent = PendingIntent.getService(PlayerService.this, 0, playIntent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pausePendingIntent = PendingIntent.getService(PlayerService.this, 0, playIntent, 0);
        }
        Intent nextIntent = new Intent(PlayerService.this, PlayerService.class);
        nextIntent.setAction(PlayerService.ACTION_NEXT);
        PendingIntent nextPendingIntent;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            nextPendingIntent = PendingIntent.getService(PlayerService.this, 0, nextIntent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            nextPendingIntent = PendingIntent.getService(PlayerService.this, 0, nextIntent, 0);
        }
        Intent closeIntent = new Intent(PlayerService.this, PlayerService.class);
        closeIntent.setAction(PlayerService.ACTION_STOP);
        PendingIntent closePendingIntent;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // CANCEL_CURRENT cancels any earlier close PendingIntent before a new one is made, so
            // a holder of an old one can no longer send it.
            closePendingIntent = PendingIntent.getService(PlayerService.this, 0, closeIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            closePendingIntent = PendingIntent.getService(PlayerService.this, 0, closeIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // The app name serves as both the channel id and the channel's display name below.
        String notificationChannelId= getString(R.string.app_name)+"";

        notificationBuilder = new NotificationCompat.Builder(this,notificationChannelId)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setTicker(AppConfig.songs.get(AppConfig.currentIndex).getTitle())
                .setOngoing(true)
                .setContentTitle(getString(R.string.app_name))
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.ic_notification)
                .setChannelId(notificationChannelId)
                .setOnlyAlertOnce(true);

        // From Android O on, the channel importance set below decides how the notification behaves
        // and the builder priority is ignored; priority matters only on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        } else {
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_LOW);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not create a second channel, so
            // running this on every rebuild is harmless; IMPORTANCE_LOW keeps the notification
            // silent.
            NotificationChannel notificationChannel = new NotificationChannel(
                    notificationChannelId,
                    getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(notificationChannel);

            // The media session gets its flags and the current title before the MediaStyle below
            // uses the session token, so the system media controls show the right track.
            mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
            mediaSession.setMetadata(new MediaMetadataCompat.Builder()
                    .putString(MediaMetadataCompat.METADATA_KEY_TITLE, AppConfig.songs.get(AppConfig.currentIndex).getTitle())
                    .build());

            // The order of the addAction calls matters: the compact view shows indices 0, 1 and 2
            // (previous, pause, next), and updatePlayIcon swaps out index 1 assuming the toggle
            // sits there; close is index 3 and appears only in the expanded view.
            notificationBuilder.setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                            .setMediaSession(mediaSession.getSessionToken())
                            .setShowCancelButton(true)
                            .setShowActionsInCompactView(0, 1, 2)
                            .setCancelButtonIntent(MediaButtonReceiver.buildMediaButtonPendingIntent(getApplicationContext(),
                                    PlaybackStateCompat.ACTION_STOP)))
                    .addAction(new NotificationCompat.Action(
                            android.R.drawable.ic_media_previous, "Previous", prevPendingIntent))
                    .addAction(new NotificationCompat.Action(
                            android.R.drawable.ic_media_pause, "Pause", pausePendingIntent))
                    .addAction(new NotificationCompat.Action(
                            android.R.drawable.ic_media_next, "Next", nextPendingIntent))
                    .addAction(new NotificationCompat.Action(
                            android.R.drawable.ic_menu_close_clear_cancel, "Close", closePendingIntent));
            // The track title and artist replace the app-name title set on the builder above; only
            // this O+ branch sets them.
            notificationBuilder.setContentTitle(AppConfig.songs.get(AppConfig.currentIndex).getTitle());
            notificationBuilder.setContentText(AppConfig.songs.get(AppConfig.currentIndex).getArtist());
        } else {
            // Below O the same PendingIntents are wired to the custom layout's buttons, and the
            // collapse control in the small layout also closes the service.
            notificationView.setOnClickPendingIntent(R.id.imageView_noti_play, pausePendingIntent);
            notificationView.setOnClickPendingIntent(R.id.imageView_noti_next, nextPendingIntent);
            notificationView.setOnClickPendingIntent(R.id.imageView_noti_prev, prevPendingIntent);
            notificationView.setOnClickPendingIntent(R.id.imageView_noti_close, closePendingIntent);
            smallNotificationView.setOnClickPendingIntent(R.id.status_bar_collapse, closePendingIntent);

            // The button starts with the pause icon because this notification is built when
            // playback has just become ready; updatePlayIcon flips it later.
            notificationView.setImageViewResource(R.id.imageView_noti_play,android.R.drawable.ic_media_pause);
            notificationView.setTextViewText(R.id.textView_noti_name, AppConfig.songs.get(AppConfig.currentIndex).getTitle());
            smallNotificationView.setTextViewText(R.id.status_bar_track_name,AppConfig.songs.get(AppConfig.currentIndex).getTitle());
            notificationBuilder.setCustomContentView(smallNotificationView).setCustomBigContentView(notificationView);
        }
        // Start the foreground service right away; the album art is loaded afterwards
        startForegroundNotification(NOTIFICATION_ID,notificationBuilder.build());
        // The background refresh sets the album art on the same builder and re-posts with
        // NOTIFICATION_ID, so it updates this notification in place rather than adding another.
        refreshNotificationAsync();
    }

    /**
     * Assigned in onCreate; the static isPlaying treats a null value as meaning the service has
     * not been created yet.
     */
    static PlayerService instance;
    // Singleton getter
    public static PlayerService getInstance() {
        // Returns the instance stored by onCreate when there is one.
        if (instance == null) {
            instance = new PlayerService();
        }
        return instance;
    }

    /**
     * Returns false when the service was never created or there is no player; otherwise it returns
     * the player's own isPlaying value.
     */
    public static Boolean isPlaying(){
        if (instance == null) {
            return false;
        }else{
            if(AppConfig.player!=null){
                return AppConfig.player.isPlaying();
            }else{
                return false;
            }
        }
    }

    /**
     * Reuses the shared stateBuilder and changes only the state code, so the position is always
     * reported as 0 at normal speed; the result is also cached in playbackState.
     */
    private PlaybackStateCompat createPlaybackState(final int state) {
        playbackState = stateBuilder.setState(state,0, 1.0f).build();
        return playbackState;
    }

    /**
     * Only transient and permanent focus loss pause playback, and only while playing; losses that
     * allow ducking and regained focus fall through, so playback does not resume by itself after a
     * call or another app finishes.
     */
    private void onAudioFocusChanged(int focusChange) {
        try {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT
                    || focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                if (AppConfig.player.isPlaying()) togglePlayPause();
            }
        } catch (Exception e) {
            Timber.tag(PlayerService.class.getSimpleName()).e("", e.getMessage());
        }
    }

    /**
     * Dispatches on the intent action; callers must make sure the action is not null, because a
     * switch on a null String throws (onStartCommand checks this, and controlReceiver's filter
     * guarantees it). Unknown actions match no case and are ignored.
     */
    private void handleIntent(Intent intent) {
        switch (intent.getAction()) {
            case ACTION_NEXT:
                // On Android 13 (TIRAMISU) and later, skipping runs directly, after refusing with
                // a toast when the source is remote and there is no connection; older versions go
                // through the session callback, which skips without that check and also publishes
                // a SKIPPING playback state.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (AppConfig.usesRemoteSource && !helper.hasInternetConnection()) {
                        AppUiHelper.showToast(getApplicationContext(),getResources().getString(R.string.err_internet_not_conn));
                        return;
                    }
                        playNext();
                } else {
                    mediaSessionCallback.onSkipToNext();
                }
                break;
            case ACTION_PREVIOUS:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (AppConfig.usesRemoteSource && !helper.hasInternetConnection()) {
                        AppUiHelper.showToast(getApplicationContext(),getResources().getString(R.string.err_internet_not_conn));
                        return;
                    }
                    playPrevious();
                } else {
                    mediaSessionCallback.onSkipToPrevious();
                }
                break;
            // Toggles only when shouldPlay is already true; see toggleIfAllowed.
            case ACTION_TOGGLE_W:
                toggleIfAllowed();
                break;
            // Below Android 13 the toggle goes through the session callback's onPause, which first
            // sets the session to PAUSED or PLAYING; the controller callback registered in
            // onCreate then re-posts the notification and, for PLAYING, re-enters the foreground.
            case ACTION_TOGGLE:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    togglePlayPause();
                } else {
                    mediaSessionCallback.onPause();
                }
                break;
            // If playing, playback pauses now and the session's onStop runs 100 ms later on the
            // main looper, so the UI shows the pause before the player and service are released;
            // when already paused, it releases at once.
            case ACTION_STOP:
                if (isPlaying()) {
                    new Handler(Looper.getMainLooper()).postDelayed(this::stopPlaybackDelayed, 100);
                    pausePlayback();
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        stopAndRelease(intent);
                    } else {
                        mediaSessionCallback.onStop();
                    }
                }
                break;
            case ACTION_PLAY:
                startLoadingSong();
                break;
            case ACTION_SEEKTO:
                seekTo(intent.getExtras().getLong(""));
                break;
        }
    }

    /**
     * Goes through the session callback rather than calling stopAndRelease directly, so the
     * session is marked STOPPED and made inactive before the release.
     */
    private void stopPlaybackDelayed() {
        mediaSessionCallback.onStop();
    }

    /**
     * handler is created in onCreate on the main looper; callers must not use this before onCreate
     * has run.
     */
    public void postToMainThread(Runnable runnable) {
        handler.post(runnable);
    }

    /**
     * Subscribers receive a BufferEvent tagged seekBarUpdate; its flag is always true here, and
     * any failure to post is only logged.
     */
    private void sendSeekBarUpdate() {
        try{
            EventBus.getDefault().post(new BufferEvent(true, "seekBarUpdate"));
        }catch (Exception e){
            Timber.tag(PlayerService.class.getSimpleName()).e( Log.getStackTraceString(e));
        }
    }

    private void seekTo(long position) {
        AppConfig.player.seekTo((int) position);
    }


    /**
     * Sends the action as an ordinary broadcast and also hands it to each of the five widget
     * providers, so widgets refresh even if they do not receive the broadcast.
     */
    private void broadcastMetaChanged(String action) {
        sendBroadcast(new Intent(action));
        appWidgetBig.notifyChange(this, action);
        appWidgetClassic.notifyChange(this, action);
        smallWidget.notifyChange(this, action);
        cardWidget.notifyChange(this, action);
        appWidgetText.notifyChange(this, action);
    }

    /**
     * Clearing the buffering state also posts an empty track event and refreshes the activity's
     * play icon before the BufferEvent; setting it to true only posts the event.
     */
    private void postBufferingState(Boolean isBuffering) {
        if (!isBuffering) {
            postEmptyTrack();
            notifyActivityPlayIcon();
        }
        EventBus.getDefault().post(new BufferEvent(isBuffering, "buffer"));
    }

    /**
     * Posts a PlayerEvent whose Category fields are all empty with a count of 0.
     */
    private void postEmptyTrack() {
        EventBus.getDefault().post(new PlayerEvent(new Category("","","","",0), ""));
    }


    /**
     * Loads the current song in steps: onPreExecute derives streamUrl and signals buffering,
     * doInBackground calls prepareSource to build mediaSource, and onPostExecute hands the result
     * to onPrepared, which starts the player; onError only clears the buffering UI. The two fields
     * carry data from one step to the next.
     */
    private class SongLoadTask extends AsyncLoadTask {
        MediaSource mediaSource;
        String streamUrl;

        /**
         * prepareSource ignores its argument and works from streamUrl, which onPreExecute has
         * already set, so startLoadingSong can call execute() with no arguments.
         */
        @Override
        protected Object doInBackground(Object url) {
            return prepareSource((String) url);
        }

        @Override
        protected void onPreExecute() {
            // The cipher is built from the two AppConfig key parts; a construction failure is
            // rethrown unchecked, which ends the load before buffering is signalled.
            AesCipher crypto ;
            try {
                crypto = new AesCipher(AppConfig.keyPrefix + AppConfig.keySuffix, 32);
            }catch (Exception e){
                throw new RuntimeException(e);
            }
            // currentIndex is read here, so the URL is fixed when the task starts; onPrepared
            // reads songs.get(currentIndex) again when it sets currentSong, so moving the index
            // during the load changes which song is recorded as current.
            streamUrl= crypto.decrypt(AppConfig.songs.get(AppConfig.currentIndex).getUrl().trim());

            // Signal buffering
            postBufferingState(loading = true);
            // Posts the Song object itself, so subscribers can show the new track's details while
            // it is still buffering.
            EventBus.getDefault().post(AppConfig.songs.get(AppConfig.currentIndex));
            // Only when the UI is visible is the front activity, cast to BaseActivity, told to
            // show the not-playing icon; a failed cast or a null activity is caught and logged.
            if(AppConfig.uiVisible){
                try {
                    ((BaseActivity)AppConfig.activity).updatePlayIcons(false);
                }catch (Exception e){
                    Timber.tag(PlayerService.class.getSimpleName()).e("",e.getMessage());
                }
            }
        }

        /**
         * Returns true once a MediaSource has been built and history recorded; any exception
         * (network, JSON, URL parsing) is logged and turned into false, which onPrepared treats as
         * a failed load.
         */
        protected Boolean prepareSource(String url) {
            try {
                // This is waiting on network
                if((AppUiHelper.isSoundCloudUrl(streamUrl))) {
                    // fetchStreamUrl swaps the API URL for the playable one it returns; when the
                    // response is empty it has already queued ACTION_NEXT and returns an empty
                    // string.
                    streamUrl = fetchStreamUrl(streamUrl);
                }

                mediaSource = buildMediaSource(streamUrl);
                // History is written before playback is confirmed, so a song whose stream later
                // fails to play still appears in recents; the usesRemoteSource flag is stored with
                // it.
                if(!AppConfig.localFiles){
                    playHistory.addRecent(AppConfig.songs.get(AppConfig.currentIndex)
                            ,AppConfig.usesRemoteSource);
                }
                return true;
            } catch (Exception exception) {
                Timber.tag(PlayerService.class.getSimpleName()).e(Log.getStackTraceString(exception));
            }
            return false;
        }

        @Override
        protected void onError(Exception exception) {
            // Stop loading
            postBufferingState(false);
        }

        /**
         * The result arrives as an Object and is cast back to Boolean, which is what prepareSource
         * returns.
         */
        @Override
        protected void onPostExecute(Object isSuccessful) {
            onPrepared((Boolean) isSuccessful);
        }
        /**
         * Runs only while getApplicationContext returns non-null; it sets shouldPlay and canResume
         * to the load result, so after a failed load the next togglePlayPause starts a fresh load
         * instead of resuming.
         */
        protected void onPrepared(Boolean isSuccessful) {
            if(getApplicationContext()!=null){
                super.onPostExecute(isSuccessful);
                AppConfig.shouldPlay = isSuccessful;
                AppConfig.canResume = isSuccessful;

                // On success the new source replaces whatever the player held, then prepare
                // buffers it and playWhenReady starts it; the STATE_READY that follows finishes
                // the switch in onPlaybackStateChanged. URLs that isYoutubeUrl matches get no
                // source here.
                if (Boolean.TRUE.equals(isSuccessful) && !AppUiHelper.isYoutubeUrl(streamUrl)) {
                    // If it's a std stream
                    AppConfig.player.seekTo(AppConfig.player.getCurrentMediaItemIndex(), AppConfig.player.getCurrentPosition());
                    AppConfig.player.setMediaSource(mediaSource);
                    AppConfig.player.prepare(); // Buffer the new song
                    AppConfig.player.setPlayWhenReady(true);
                }
                // A failed load clears loading itself, because no STATE_READY will arrive to do
                // it; this keeps a later READY from being treated as a newly loaded track.
                if (Boolean.FALSE.equals(isSuccessful)) {
                    try {
                        // Stop loading
                        loading = false;
                        postBufferingState(false);
                    }catch (Exception e){
                        Timber.tag(PlayerService.class.getSimpleName()).e("",e.getMessage());
                    }
                } else {
                    // currentSong changes only after a successful load, so it can differ from
                    // songs.get(currentIndex) while a load is in progress or after one has failed.
                    AppConfig.currentSong = AppConfig.songs.get(AppConfig.currentIndex);
                }
            }
        }
    }

    /**
     * Returns the last successfully prepared song, not necessarily the one at currentIndex.
     */
    public Song getCurrentSong() {
        return AppConfig.currentSong;
    }

    /**
     * Reached after a player error: it stops the player without releasing it, removes the
     * foreground notification and asks the service to stop, then resets the UI; receivers are left
     * to onDestroy.
     */
    private void shutdown() {
        AppConfig.shouldPlay = false;
        releasePlayer();

        // The int-flag form of stopForeground exists from Android N; the boolean form is used
        // below that, and both remove the notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            stopForeground(STOP_FOREGROUND_REMOVE);
        } else {
            stopForeground(true);
        }
        // Stop yourself
        stopSelf();
        postBufferingState(false);
        notifyPlaybackChanged(false);
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
    }

    @Override
    public void onIsLoadingChanged(boolean isLoading) {
    }

    /**
     * ENDED moves on according to repeat and shuffle; READY always refreshes the seek bar, then
     * takes the new-track branch when loading is set, or the icon-only branch otherwise. Other
     * states are ignored.
     */
    @Override
    public void onPlaybackStateChanged(int state) {
        if (state == Player.STATE_ENDED) {
            // Playback ended
            playAfterCompletion();
        } else if (state == Player.STATE_READY) {
            // Player is ready
            sendSeekBarUpdate();
            // The first READY after a load clears loading, sets shouldPlay, ends buffering,
            // re-posts the song and notifies widgets, so later READY events (after a seek or
            // rebuffer) take the lighter branch below.
            if (Boolean.TRUE.equals(loading)) {
                loading = false;
                AppConfig.shouldPlay = true;
                postBufferingState(false);
                EventBus.getDefault().post(AppConfig.songs.get(AppConfig.currentIndex));
                broadcastMetaChanged("com.alrerix.music7080.metachanged");
                // On Android 12 (S) and later the notification is cancelled and rebuilt on every
                // new track; older versions build it once, when notificationBuilder is still null,
                // and then update it in place through updateTrackInfo.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    notificationManager.cancel(NOTIFICATION_ID);
                    showNotification();
                    notifyActivityPlayIcon();
                } else if (notificationBuilder == null) {
                    Timber.tag("notification_null").d(String.valueOf(notificationBuilder));
                    showNotification();
                    notifyActivityPlayIcon();
                } else {
                    updateTrackInfo();
                    Timber.tag("notification").d(String.valueOf(notificationBuilder));
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // A READY that is not a new track also rebuilds the notification on S and later;
                // older versions only refresh the play/pause icon.
                notificationManager.cancel(NOTIFICATION_ID);
                showNotification();
                updatePlayIcon(AppConfig.player.isPlaying());
            } else {
                updatePlayIcon(AppConfig.player.isPlaying());
            }
        }
    }

    /**
     * Any playback error shuts the service down after 500 ms on the main looper; there is no retry
     * or skip to the next song.
     */
    @Override
    public void onPlayerError(PlaybackException error) {
        new Handler(Looper.getMainLooper()).postDelayed(this::shutdown, 500);
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters parameters) {
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean enabled) {
    }

    /**
     * Sets things up in an order later code relies on: the static instance and helpers, the Wi-Fi
     * lock, audio focus and receivers, then the bandwidth meter (which the data source factory
     * captures), the player, the wake lock, the notification manager and handler, and finally the
     * media session and controller that showNotification and the callbacks need.
     */
    @Override
    public void onCreate() {
        instance = this;
        helper=new AppUiHelper(getApplicationContext());
        playHistory = new RecentRepository(getApplicationContext());

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        // getSystemService can return null, so the Wi-Fi lock is skipped with a log entry when
        // there is no WifiManager.
        if (wifiManager != null) {
            // The lock is created once; Android Q and later use the low-latency mode and older
            // versions the high-performance mode.
            if (wifiLock == null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_LOW_LATENCY, "");
                } else {
                    wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "");
                }
            }
            // Every acquire in this class is guarded by isHeld, so the lock's reference count
            // never goes above one and a single release in releaseWifiLock frees it.
            if (!wifiLock.isHeld()) wifiLock.acquire();
        } else {
            Timber.tag(PlayerService.class.getSimpleName()).e("could not acquire wifi lock");
        }

        //Control stream
        controlReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Forwards every matching broadcast to handleIntent; the filter of five actions is
                // registered further down in onCreate.
                handleIntent(intent);
            }
        };

        // Focus is requested once, when the service is created, not on each play; Android O and
        // later use an AudioFocusRequest with media-music attributes, older versions the
        // stream-based call.
        if (audioManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                AudioAttributes playbackAttributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build();

                AudioFocusRequest focusRequest =
                        new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                                .setAudioAttributes(playbackAttributes)
                                .setOnAudioFocusChangeListener(audioFocusListener)
                                .build();
                // Request audio focus for playback
                audioManager.requestAudioFocus(focusRequest);
            } else {
                audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            }
        }
        // Registers the app's media button receiver with the older AudioManager API; the same
        // component is unregistered in onDestroy and stopAndRelease.
        mediaButtonComponent = new ComponentName(getPackageName(), MediaButtonIntentReceiver.class.getName());
        audioManager.registerMediaButtonEventReceiver(mediaButtonComponent);
        // Each registration states its export flag, as ContextCompat.registerReceiver requires; if
        // one of them throws, the ones after it are never registered and the catch only logs.
        try {
            ContextCompat.
                    registerReceiver(this, phoneStateReceiver,
                            new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED), ContextCompat.RECEIVER_EXPORTED);
            ContextCompat.
                    registerReceiver(this, noisyReceiver,
                            new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY), ContextCompat.RECEIVER_NOT_EXPORTED);            // Like Headphone unplugging
            ContextCompat.
                    registerReceiver(this, bluetoothReceiver,
                            new IntentFilter(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED), ContextCompat.RECEIVER_EXPORTED);
            ContextCompat.
                    registerReceiver(this, headsetReceiver,
                            new IntentFilter(Intent.ACTION_HEADSET_PLUG), ContextCompat.RECEIVER_NOT_EXPORTED);
            ContextCompat.
                    registerReceiver(this, carConnectionReceiver,
                            new IntentFilter("com.google.android.gms.car.media.STATUS"), ContextCompat.RECEIVER_EXPORTED);

        }catch (Exception e){
            Timber.tag(PlayerService.class.getSimpleName()).e("",e.getMessage());
        }
        // Bandwidth monitor
        bandwidthMeter = new DefaultBandwidthMeter.Builder(this).build();

        // Data source factory
        dataSourceFactory = buildDataSourceFactory(true);

        // The meter built above is passed both to the player and, through dataSourceFactory, as
        // the transfer listener, so the estimate the adaptive track selection relies on comes from
        // this app's own downloads.
        AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(getApplicationContext(), trackSelectionFactory);

        // The player is built from the application context and stored in the static
        // AppConfig.player, where the activities and widgets reach it too.
        @SuppressLint({"WrongThread"}) ExoPlayer.Builder playerBuilder = new ExoPlayer.Builder(getApplicationContext())
                .setTrackSelector(trackSelector)
                // Set the bandwidth meter
                .setBandwidthMeter(bandwidthMeter);
        // Create the player
        AppConfig.player = playerBuilder.build();
        // Registers this service for player callbacks; the analytics listener overrides nothing
        // and so does no work.
        AppConfig.player.addListener(this);
        AppConfig.player.addAnalyticsListener(new AnalyticsListener() {});
        // WAKE_MODE_NETWORK keeps the CPU and Wi-Fi awake while the player is playing; separately,
        // setHandleAudioBecomingNoisy makes the player pause itself on noisy audio as well.
        AppConfig.player.setWakeMode(C.WAKE_MODE_NETWORK);
        AppConfig.player.setHandleAudioBecomingNoisy(true);
        final PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // This manual wake lock is acquired and released in onPlayerStateChanged; with reference
        // counting off, one release always frees it.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
        wakeLock.setReferenceCounted(false);

        notificationManager =(NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        handler = new Handler(Looper.getMainLooper());
        // Widget update requests arrive only through LocalBroadcastManager, that is, from within
        // this process.
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(appWidgetUpdateReceiver,
                        new IntentFilter("com.alrerix.music7080.appwidgetupdate"));
        stateBuilder = new PlaybackStateCompat.Builder();

        // Watches the session's own playback state: PAUSED or PLAYING re-posts the current
        // notification, PLAYING also re-enters the foreground, and PAUSED leaves the service in
        // the foreground, as the log text says.
        MediaControllerCompat.Callback mediaControllerCallback = new MediaControllerCompat.Callback() {
            @Override
            public void onPlaybackStateChanged(PlaybackStateCompat state) {
                // notificationBuilder is null until the first showNotification, so state changes
                // before the first ready track post nothing.
                if(state.getState() == PlaybackStateCompat.STATE_PAUSED || state.getState() == PlaybackStateCompat.STATE_PLAYING) {
                    if (notificationBuilder != null) {
                        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
                    }
                }

                if (state.getState() == PlaybackStateCompat.STATE_PAUSED) {
                    Timber.tag(PlayerService.class.getSimpleName()).i("State Paused : stopForeground disabled");
                } else if (state.getState() == PlaybackStateCompat.STATE_PLAYING) {
                    if (notificationBuilder != null) {
                        startForegroundNotification(NOTIFICATION_ID,notificationBuilder.build());
                        Timber.tag(PlayerService.class.getSimpleName()).i("State Playing : startForeground");
                    }

                }
            }

            @Override
            public void onMetadataChanged(MediaMetadataCompat metadata) {
                if (notificationBuilder != null) {
                    notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
                }
            }
        };
        // Register broadcast receiver
        final IntentFilter filter = new IntentFilter();
        // ACTION_PLAY and ACTION_SEEKTO are left out of this filter, so broadcasts with those
        // actions never reach handleIntent.
        filter.addAction(ACTION_PREVIOUS);
        filter.addAction(ACTION_TOGGLE);
        filter.addAction(ACTION_TOGGLE_W);
        filter.addAction(ACTION_NEXT);
        filter.addAction(ACTION_STOP);
        // RECEIVER_NOT_EXPORTED means only broadcasts from this app reach handleIntent through
        // this receiver.
        ContextCompat.registerReceiver(this, controlReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

        // Set actions for the media session
        mediaSessionCallback = new MediaSessionCompat.Callback() {

            // Used only by the delayed stop in onMediaButtonEvent, so the release happens after
            // the pause that runs first.
            private void stopAndReleaseDelayed(Intent intent) {
                stopAndRelease(intent);
            }

            @Override
            public void onSeekTo(long pos) {
                mediaSession.setPlaybackState(createPlaybackState(PlaybackStateCompat.STATE_BUFFERING));
            }

            // Acts only on ACTION_UP, so one press, which sends a down event and then an up event,
            // triggers one action; it returns true for every event, so the session's default
            // handling never runs.
            @Override
            public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
                KeyEvent event ;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

                    event = mediaButtonEvent.getParcelableExtra(Intent.EXTRA_KEY_EVENT, KeyEvent.class);
                }
                else{
                     event = mediaButtonEvent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                }
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    final int keyCode = event.getKeyCode();
                    switch (keyCode) {
                        // PLAY and PAUSE both go to onPause, which toggles according to the
                        // player's current state rather than following the key literally.
                        case KeyEvent.KEYCODE_MEDIA_PLAY:
                            onPause();
                            break;
                        case KeyEvent.KEYCODE_MEDIA_PAUSE:
                            onPause();
                            break;
                        case KeyEvent.KEYCODE_MEDIA_NEXT:
                            onSkipToNext();
                            break;
                        case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                            onSkipToPrevious();
                            break;
                        // STOP while playing pauses at once and releases 1000 ms later; when
                        // paused, it releases immediately.
                        case KeyEvent.KEYCODE_MEDIA_STOP:
                            if (isPlaying()) {
                                new Handler(Looper.getMainLooper()).postDelayed(() -> stopAndReleaseDelayed(mediaButtonEvent), 1000);
                                pausePlayback();
                            } else {
                                stopAndRelease(mediaButtonEvent);
                            }

                            break;
                        default:
                            break;
                    }
                }
                return true;
            }

            // Marks the session active and starts loading the song at the current index.
            @Override
            public void onPlay() {
                mediaSession.setActive(true);
                startLoadingSong();
            }

            // Publishes the state the toggle is about to produce (playing becomes PAUSED,
            // otherwise PLAYING) before calling togglePlayPause, so the controller callback
            // updates the notification and foreground state.
            @Override
            public void onPause() {
                if(AppConfig.player.isPlaying()){
                    mediaSession.setPlaybackState(createPlaybackState(PlaybackStateCompat.STATE_PAUSED));
                }else {
                    mediaSession.setPlaybackState(createPlaybackState(PlaybackStateCompat.STATE_PLAYING));
                }
                togglePlayPause();
            }

            // The index moves and the load starts first; SKIPPING_TO_NEXT is then published while
            // the new track buffers.
            @Override
            public void onSkipToNext() {
                playNext();
                mediaSession.setPlaybackState(createPlaybackState(PlaybackStateCompat.STATE_SKIPPING_TO_NEXT));
            }

            @Override
            public void onSkipToPrevious() {
                playPrevious();
                mediaSession.setPlaybackState(createPlaybackState(PlaybackStateCompat.STATE_SKIPPING_TO_PREVIOUS));
            }

            @Override
            public void onSkipToQueueItem(long pos) {
                mediaSession.setPlaybackState(createPlaybackState(PlaybackStateCompat.STATE_SKIPPING_TO_QUEUE_ITEM));
                onPlay();
            }

            // Publishes STOPPED and deactivates the session before stopAndRelease unregisters the
            // receivers and stops the player and service.
            @Override
            public void onStop() {

                mediaSession.setPlaybackState(createPlaybackState(PlaybackStateCompat.STATE_STOPPED));
                mediaSession.setActive(false);
                Intent intent = new Intent(getApplicationContext(), PlayerService.class);
                stopAndRelease(intent);
            }
        };
        // The callback is attached right after construction, and the initial state is NONE until
        // the first toggle or skip publishes one.
        mediaSession = new MediaSessionCompat(this, MEDIA_SESSION_TAG);

        // Pass the callback for handling actions
        mediaSession.setCallback(mediaSessionCallback);

        mediaSession.setPlaybackState(createPlaybackState(PlaybackStateCompat.STATE_NONE));

        // A controller on the service's own session, so setPlaybackState calls made here come back
        // through mediaControllerCallback.
        mediaController = new MediaControllerCompat(this, mediaSession);
        mediaController.registerCallback(mediaControllerCallback);
        super.onCreate();
    }

    /**
     * Intents with no action are ignored, and exceptions while handling one are logged rather than
     * crashing the service; START_NOT_STICKY keeps the system from recreating the service after a
     * kill unless start intents are still pending.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(Objects.requireNonNull(intent).getAction()!= null) {
            try {
                    handleIntent(intent);


            } catch (Exception e) {
                Timber.tag(PlayerService.class.getSimpleName()).e("", e.getMessage());
                Timber.tag(PlayerService.class.getSimpleName()).i("error %s", e.getMessage());
            }
        }
        return START_NOT_STICKY;
    }

    /**
     * Unregisters the in-process widget receiver first, then releases locks, the session and the
     * player; stopAndRelease may already have unregistered the other receivers, in which case
     * unregisterReceiver throws IllegalArgumentException, so any throw in the inner block skips
     * the calls after it and is only logged.
     */
    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(appWidgetUpdateReceiver);

        try {
            if (wakeLock.isHeld()) wakeLock.release();
            releaseWifiLock();
            mediaSession.release();
            // The player is stopped and released here, and this service is removed as its
            // listener.
            if (AppConfig.player != null) {
                AppConfig.player.stop();
                AppConfig.player.release();
                AppConfig.player.removeListener(this);
            }
            try {
                audioManager.abandonAudioFocus(audioFocusListener);
                if(phoneStateReceiver !=null){
                    unregisterReceiver(phoneStateReceiver);
                }
                unregisterReceiver(noisyReceiver);
                unregisterReceiver(bluetoothReceiver);
                unregisterReceiver(headsetReceiver);
                unregisterReceiver(carConnectionReceiver);
                try {
                    if(controlReceiver != null) {
                        unregisterReceiver(controlReceiver);
                    }
                }catch (Exception e){
                }

                audioManager.unregisterMediaButtonEventReceiver(mediaButtonComponent);
            } catch (Exception e) {
                Timber.tag(PlayerService.class.getSimpleName()).e("",e.getMessage());
            }
        } catch (Exception e) {
            Timber.tag(PlayerService.class.getSimpleName()).e("",e.getMessage());
        }
        super.onDestroy();
    }

    /**
     * Acts only while a player exists: it abandons focus, unregisters every receiver, reports
     * not-playing, stops the player, stops the service and removes the foreground notification;
     * the Wi-Fi lock is released whatever happened above.
     */
    public void stopAndRelease(Intent intent) {
        try {
            if (AppConfig.player != null) {
                try {
                    audioManager.abandonAudioFocus(audioFocusListener);
                    unregisterReceiver(phoneStateReceiver);
                    unregisterReceiver(noisyReceiver);
                    unregisterReceiver(bluetoothReceiver);
                    unregisterReceiver(headsetReceiver);
                    unregisterReceiver(carConnectionReceiver);
                    LocalBroadcastManager.getInstance(this).unregisterReceiver(appWidgetUpdateReceiver);
                    try {
                        if(controlReceiver != null) {
                            unregisterReceiver(controlReceiver);
                        }
                    }catch (IllegalArgumentException e){
                        Timber.tag(PlayerService.class.getSimpleName()).e("",e.getMessage());
                    }
                    audioManager.unregisterMediaButtonEventReceiver(mediaButtonComponent);
                } catch (Exception e) {
                    Timber.tag(PlayerService.class.getSimpleName()).e("",e.getMessage());
                }


                // shouldPlay is cleared before it is broadcast, so listeners see the stopped
                // state.
                AppConfig.shouldPlay = false;
                notifyPlaybackChanged(AppConfig.shouldPlay);
                // Stops the player without releasing it, so AppConfig.player is still usable if
                // the service is started again.
                releasePlayer();
                // Stop playing ongoing service
                stopSelf();
                stopForegroundNotification(true);

            }
        } catch (Exception e) {
            Timber.tag(PlayerService.class.getSimpleName()).e("",e.getMessage());
        }
        releaseWifiLock();
    }

    private void startLoadingSong(){
        // Start loading the song on a background thread
        loadTask = new SongLoadTask();
        // Each call starts a new task; the earlier task, if still running, keeps its own streamUrl
        // and mediaSource and may still call onPrepared.
        loadTask.execute();
    }

    /**
     * Three cases: playing pauses, a paused track that can resume continues from its position, and
     * anything else (no load yet, or a failed load) starts loading the current song. For example,
     * after a failed load canResume is false, so pressing play retries the load.
     */
    private void togglePlayPause() {
        // shouldPlay is set to the opposite of the current playing state before branching, so a
        // toggle from playing leaves it false and a toggle from paused leaves it true.
        AppConfig.shouldPlay = !AppConfig.player.isPlaying();

        if (AppConfig.player.isPlaying()) {
            pausePlayback();
            Timber.tag(PlayerService.class.getSimpleName()).i("pause: %s","pause");
        } else if (AppConfig.canResume) {
            // canResume is set by onPrepared to the last load's result.
            resumePlayback();
            Timber.tag(PlayerService.class.getSimpleName()).i("play: %s","play");
        } else {
            startLoadingSong();
            Timber.tag(PlayerService.class.getSimpleName()).i("startNewSong: %s","startNewSong");
        }
    }

    /**
     * Acts only when shouldPlay is true: it flips playWhenReady and reports the player's new state
     * to listeners and the notification.
     */
    private void toggleIfAllowed() {
        if (AppConfig.shouldPlay) {
            AppConfig.player.setPlayWhenReady(!AppConfig.player.isPlaying());
            notifyPlaybackChanged(AppConfig.player.isPlaying());
            updatePlayIcon(AppConfig.player.isPlaying());
        }
    }


    /**
     * Called only from the branch of onPlaybackStateChanged where notificationBuilder already
     * exists: it updates the text in whichever form the notification uses, then starts the
     * album-art refresh and syncs the play icons.
     */
    private void updateTrackInfo() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder.setContentTitle(AppConfig.songs.get(AppConfig.currentIndex).getTitle());
            notificationBuilder.setContentText(AppConfig.songs.get(AppConfig.currentIndex).getArtist());

        } else {
            notificationView.setTextViewText(R.id.textView_noti_name, AppConfig.songs.get(AppConfig.currentIndex).getTitle());
            smallNotificationView.setTextViewText(R.id.status_bar_track_name, AppConfig.songs.get(AppConfig.currentIndex).getTitle());
        }
        // Load album art etc
        refreshNotificationAsync();
        // Also calls notifyActivityPlayIcon itself, so the activity icon is refreshed twice here.
        updatePlayIcon(AppConfig.player.isPlaying());
        notifyActivityPlayIcon();
    }

    /**
     * On Android O and later it replaces the action at index 1, the play/pause slot from
     * showNotification's addAction order, with a Pause or Play action that sends ACTION_TOGGLE;
     * below O it swaps the custom layout's button image. It then re-posts the notification. Any
     * exception, such as notificationBuilder still being null, is logged and skipped.
     */
    private void updatePlayIcon(Boolean isPlaying) {
        try {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // We need to clear old actions, otherwise we can't change the play/pause
                notificationBuilder.mActions.remove(1);
                // The replacement uses the same request code 0 and the same action as
                // showNotification's toggle intent, so FLAG_UPDATE_CURRENT updates that existing
                // PendingIntent.
                Intent i = new Intent(this, PlayerService.class);
                i.setAction(PlayerService.ACTION_TOGGLE);
                PendingIntent pendingIntent ;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    pendingIntent = PendingIntent.getService(this, 0, i, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                } else {
                    pendingIntent = PendingIntent.getService(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                if (isPlaying) {
                    notificationBuilder.mActions.add(1, new NotificationCompat.Action(android.R.drawable.ic_media_pause,"Pause",pendingIntent));

                } else {
                    notificationBuilder.mActions.add(1, new NotificationCompat.Action(android.R.drawable.ic_media_play,"Play",pendingIntent));

                }
            }else{
                if (isPlaying) {
                    notificationView.setImageViewResource(R.id.imageView_noti_play,android.R.drawable.ic_media_pause);

                } else {
                    notificationView.setImageViewResource(R.id.imageView_noti_play,android.R.drawable.ic_media_play);
                }
            }
            notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
            notifyActivityPlayIcon();
        }catch (Exception e){
            Timber.tag(PlayerService.class.getSimpleName()).e("",e.getMessage());
        }
    }
    /**
     * Shows buffering, moves the index and starts a load. Without shuffle it wraps around: with 5
     * songs, index 4 goes to 0 and index 2 to 3; with shuffle it picks any index from 0 to size
     * minus 1, which can be the same song again.
     */
    private void playNext() {
        postBufferingState(true);
        // If shuffle mode is on, just select a random song
        if (AppConfig.shuffleEnabled) {
            // An empty song list makes nextInt throw IllegalArgumentException, because its bound
            // must be positive.
            AppConfig.currentIndex = new Random().nextInt(AppConfig.songs.size());
        } else {
            if (AppConfig.currentIndex < AppConfig.songs.size() -1) {
                AppConfig.currentIndex++;
            } else {
                AppConfig.currentIndex = 0;
            }
        }
        startLoadingSong();
    }

    /**
     * Mirror of playNext: without shuffle, index 0 wraps to the last index (4 when there are 5
     * songs), and any other index goes down by one.
     */
    private void playPrevious() {
        postBufferingState(true);
        if (AppConfig.shuffleEnabled) {
            AppConfig.currentIndex = new Random().nextInt(AppConfig.songs.size());
        } else {
            if (AppConfig.currentIndex > 0) {
                AppConfig.currentIndex--;
            } else {
                AppConfig.currentIndex = AppConfig.songs.size() -1;
            }
        }
        startLoadingSong();
    }

    /**
     * With repeatOne the player seeks back to 0, and playWhenReady is still set, so the same track
     * plays again without a reload; with shuffle it picks a random index and loads it; otherwise
     * playNext advances with wrap-around, so the list loops forever.
     */
    private void playAfterCompletion() {
        // Check if repeat is enabled
        if (AppConfig.repeatOne) {
            // Repeat the same song
            AppConfig.player.seekTo(0);
            return;
        } else {
            if (AppConfig.shuffleEnabled) {
                AppConfig.currentIndex = new Random().nextInt(AppConfig.songs.size());
            } else {
                // playNext starts its own load, hence the return before the shared
                // startLoadingSong below.
                playNext();
                return;
            }
        }
        startLoadingSong();
    }

    /**
     * Sets playWhenReady and seeks to the player's own current item and position, then updates
     * listeners, the notification icon and the seek bar.
     */
    private void resumePlayback() {
        AppConfig.player.setPlayWhenReady(true);
        AppConfig.player.seekTo(AppConfig.player.getCurrentMediaItemIndex(), AppConfig.player.getCurrentPosition());
        notifyPlaybackChanged(true);
        updatePlayIcon(true);
        // SeekBar should be visible again
        sendSeekBarUpdate();
    }
    private void pausePlayback() {
        AppConfig.player.setPlayWhenReady(false);
        notifyPlaybackChanged(false);
        // The icon follows the player's reported state right after playWhenReady is cleared,
        // rather than a fixed false.
        updatePlayIcon(AppConfig.player.isPlaying());
    }

    /**
     * Only stops playback; the ExoPlayer instance is kept so a later load can reuse it.
     */
    public void releasePlayer() {
        if (AppConfig.player != null) {
            AppConfig.player.stop();
            AppConfig.player.addListener(this);
        }
    }

    /**
     * Releases only if the lock was created and is held; the isHeld guards on every acquire mean
     * one release is enough.
     */
    private void releaseWifiLock() {
        if (wifiLock != null) {
            if (wifiLock.isHeld()) wifiLock.release();
        }
    }
    /**
     * ExoPlayer reports playWhenReady changes here: a request to play takes the wake lock with a
     * 60,000 ms timeout, so it lapses after one minute even without a release, and a pause
     * releases it at once.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

        if (playWhenReady) {
            if (!wakeLock.isHeld()) {
                // Wakelock max 1 minute
                wakeLock.acquire(60 * 1000);
            }
        } else {
            if (wakeLock.isHeld()) wakeLock.release();
        }
    }

    /**
     * true passes the service's bandwidth meter as transfer listener; false passes null, which
     * leaves HTTP transfers unmetered.
     */
    private DataSource.Factory buildDataSourceFactory(boolean useBandwidthMeter) {
        return createDataSourceFactory(useBandwidthMeter ? this.bandwidthMeter : null);
    }


    /**
     * DefaultDataSource sends http and https URIs to the given HTTP factory and reads local URIs
     * such as files and content itself.
     */
    public DataSource.Factory createDataSourceFactory(DefaultBandwidthMeter bandwidthMeter){
        final HttpDataSource.Factory httpDataSourceFactory = buildHttpDataSourceFactory(bandwidthMeter);
        return new DefaultDataSource.Factory(this,httpDataSourceFactory);
    }
    /**
     * Cross-protocol redirects allow a stream URL to redirect between http and https, which the
     * HTTP data source otherwise refuses.
     */
    public HttpDataSource.Factory buildHttpDataSourceFactory(DefaultBandwidthMeter bandwidthMeter){
        return new DefaultHttpDataSource.Factory()
                .setUserAgent(buildUserAgent())
                .setAllowCrossProtocolRedirects(true)
                .setTransferListener(bandwidthMeter);
    }
    /**
     * Builds a Dalvik-style agent from runtime values. With VM version 2.1.0, release 13, a
     * non-empty CODENAME and build ID B1 the result is Dalvik/2.1.0 (Linux; U; Android 13
     * Build/B1); the model is inserted after the release only when CODENAME is empty and MODEL is
     * not.
     */
    private String buildUserAgent() {
        final StringBuilder stringBuilder;
        stringBuilder = new StringBuilder(64);
        stringBuilder.append("Dalvik/").append(System.getProperty("java.vm.version")).append(" (");
        // An empty release string is written as 1.0.
        stringBuilder.append("Linux; U; Android").append(" ").append(Build.VERSION.RELEASE.isEmpty() ? "1.0" : Build.VERSION.RELEASE);
        if ("".equals(Build.VERSION.CODENAME) && !Build.MODEL.isEmpty()) stringBuilder.append("; ").append(Build.MODEL);
        if (!Build.ID.isEmpty()) stringBuilder.append(" Build/").append(Build.ID);
        return stringBuilder.append(")").toString();
    }

    /**
     * Re-acquires the Wi-Fi lock if it exists but has been released, then picks a source type by
     * testing the branches in order, and the first match wins: HLS with chunkless preparation off
     * and TS H.264 streams ignored; two playlist forms resolved through M3uUrlParser to the real
     * stream before building a progressive source; RTMP and RTSP with their own factories; and
     * progressive through dataSourceFactory for everything else.
     */
    private MediaSource buildMediaSource(String streamUrl) {
        if (!(wifiLock == null || wifiLock.isHeld())) {
            wifiLock.acquire();
        }

        Uri contentUri = Uri.parse(streamUrl);
        MediaItem mediaItem = MediaItem.fromUri(Uri.parse(streamUrl));
        MediaSource mediaSource;
        if(streamUrl.contains("") || streamUrl.contains("")) {
            mediaSource = new HlsMediaSource.Factory(dataSourceFactory).setAllowChunklessPreparation(false).setExtractorFactory(new DefaultHlsExtractorFactory(DefaultTsPayloadReaderFactory.FLAG_IGNORE_H264_STREAM, false)).createMediaSource(mediaItem);
        }else if(streamUrl.contains("") || streamUrl.contains("yp.shoutcast.com/sbin/tunein-station.m3u?id=")){
            // The playlist is resolved to its stream URL here, inside prepareSource, so any
            // network wait happens off the UI flow of the load task.
            MediaItem streamItem = MediaItem.fromUri(Uri.parse(M3uUrlParser.parseStreamUrl(streamUrl, "m3u")));
            mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory, new DefaultExtractorsFactory()).createMediaSource(streamItem);
        }else if(streamUrl.contains("") || streamUrl.contains("") || streamUrl.contains("yp.shoutcast.com/sbin/tunein-station.pls?id=")){
            MediaItem streamItem = MediaItem.fromUri(M3uUrlParser.parseStreamUrl(streamUrl,""));
            mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory, new DefaultExtractorsFactory()).createMediaSource(streamItem);
        }
        else if("".equals(contentUri.getScheme())) {
            // The RTMP factory gets a null transfer listener, so these streams bypass
            // dataSourceFactory and are not counted by the bandwidth meter.
            mediaSource = new ProgressiveMediaSource.Factory(new RtmpDataSource.Factory().setTransferListener(null)).createMediaSource(MediaItem.fromUri(streamUrl));
        }else if("".equals(contentUri.getScheme())) {
            mediaSource = new RtspMediaSource.Factory().createMediaSource(MediaItem.fromUri(streamUrl));
        }else{
            // DefaultExtractorsFactory lets a progressive source detect the container format from
            // the stream itself.
            mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory, new DefaultExtractorsFactory()).createMediaSource(mediaItem);
        }
        return mediaSource;
    }

    /**
     * Turns an API stream URL into a playable one. It decrypts the song's client id, app version
     * and secret token, appends them as query parameters, fetches JSON and returns its url field.
     * An empty JSON object queues ACTION_NEXT and returns an empty string. A response without a
     * url key is logged and the composed request URL is returned unchanged.
     */
    public String fetchStreamUrl(String streamUrl) throws JSONException {

        // All three values belong to the song at currentIndex and are trimmed before decryption,
        // so they must not be null.
        String clientId = AppConfig.songs.get(AppConfig.currentIndex).getSoundClientId();
        String appVersion = AppConfig.songs.get(AppConfig.currentIndex).getSoundAppVersion();
        String secretToken= AppConfig.songs.get(AppConfig.currentIndex).getSoundSecretToken();

        AesCipher crypto ;
        try {
            crypto = new AesCipher(AppConfig.keyPrefix + AppConfig.keySuffix, 32);
        }catch (Exception e){
            throw new RuntimeException(e);
        }
        clientId= crypto.decrypt(clientId.trim());
        appVersion= crypto.decrypt(appVersion.trim());
        secretToken= crypto.decrypt(secretToken.trim());
        // The separator depends on the secret token. With an empty token, client id abc and
        // version 9, the URL gets ?client_id=abc&app_version=9; with a token present the same pair
        // is appended after & instead, because the URL is expected to carry a query already. An
        // empty client id falls back to AppConfig.clientId and sends no app_version.
        if(secretToken.isEmpty()) {
            if (clientId.isEmpty()) {
                streamUrl = streamUrl + "?" + "client_id=" + AppConfig.clientId;
            } else {
                streamUrl = streamUrl + "?" + "client_id=" + clientId + "&" + "app_version=" + appVersion;
            }
        }else {
            if (clientId.isEmpty()) {
                streamUrl = streamUrl + "&" + "client_id=" + AppConfig.clientId;
            } else {
                streamUrl = streamUrl + "&" + "client_id=" + clientId + "&" + "app_version=" + appVersion;
            }
        }
        // A blocking fetch that runs on the load task's background step; an unparsable body makes
        // the JSONObject constructor throw, and prepareSource catches that as a failed load.
        String results = OkHttpUtils.fetchString(streamUrl);
        JSONObject mainJson = new JSONObject(results);
        if((mainJson.length() != 0) && (!String.valueOf(mainJson).equals("{}"))) {
            try {
                streamUrl = mainJson.getString("url");
            } catch (Exception e) {
                Timber.tag("mainJson").e(e);
            }
        }else{
            // On an empty response the skipping flag is cleared and ACTION_NEXT is started as a
            // new command, so the next song loads in a separate task while this one carries on
            // with the empty URL.
            BaseActivity.isSkipping = false;
            Intent i = new Intent(this, PlayerService.class);
            i.setAction(ACTION_NEXT);
            startService(i);
            return "";
        }
        return streamUrl;
    }
    /**
     * Returns 0 when there is no player; otherwise ExoPlayer's duration in milliseconds, which is
     * C.TIME_UNSET while the duration is unknown.
     */
    public long getPlayerDuration() {
        if (AppConfig.player == null) return 0L;
        return AppConfig.player.getDuration();
    }


    /**
     * Called when the notification in the statusbar needs to be updated.
     * Runs on a separate thread because it loads the album art.
     */
    public void refreshNotificationAsync() {
        // Each call starts a new thread, so two calls close together can run refreshNotification
        // at the same time.
        Thread notificationAsyncThread = new Thread(() -> this.refreshNotification());
        notificationAsyncThread.start();
    }

    /**
     * Runs on the refresh thread: it first sends a blocking request to AppConfig.baseUrl with the
     * device's ANDROID_ID and the current song id, then loads the album art and re-posts the
     * notification with it. An exception at any step skips the steps after it, including the art
     * update.
     */
    private void refreshNotification() {
        try {
            String androidId = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);

            // This request is sent even for local files, and its response is not read; only
            // failures matter, since they abort the art update.
            OkHttpUtils.postString(AppConfig.baseUrl,helper.buildRequest("soundcloud_single_song",0,
                    androidId,AppConfig.songs.get(AppConfig.currentIndex).getId(),"","","","","","",""
                    ,"","","","","","","",null));

            // At the same time we fetch the album art and add it to the notification views
            loadAlbumArt(AppConfig.songs.get(AppConfig.currentIndex).getImage());
            // Android O and later show the art as the large icon, while older versions put it into
            // both custom layouts.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationBuilder.setLargeIcon(albumArt);
            } else {
                notificationView.setImageViewBitmap(R.id.imageView_noti, albumArt);
                smallNotificationView.setImageViewBitmap(R.id.status_bar_album_art,albumArt);
            }
            notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
        }catch (Exception e){
            Timber.tag(PlayerService.class.getSimpleName()).e("",e.getMessage());
        }
    }

    /**
     * Android 14 (UPSIDE_DOWN_CAKE) and later must state the media-playback foreground service
     * type; Q to 13 pass TYPE_NONE; older versions use the two-argument call. Marks the service as
     * in the foreground afterwards.
     */
    public void startForegroundNotification(int id,Notification notification){
        Timber.tag(PlayerService.class.getSimpleName()).i("startForeground");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                startForeground(NOTIFICATION_ID,notificationBuilder.build(),ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
            } else {
                startForeground(NOTIFICATION_ID, notificationBuilder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_NONE);
            }
        }else {
            startForeground(NOTIFICATION_ID,notificationBuilder.build());
        }
        foregroundStarted = true;
    }
    public void stopForegroundNotification(boolean removeNotification){
        Timber.tag(PlayerService.class.getSimpleName()).i("stopForeground");
        // Without the flag check, stopForeground would run when the service never entered the
        // foreground; REMOVE dismisses the notification, and DETACH leaves it showing after the
        // service leaves the foreground.
        if (foregroundStarted) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                int flags = removeNotification ? STOP_FOREGROUND_REMOVE : STOP_FOREGROUND_DETACH;
                stopForeground(flags);

            } else {
                stopForeground(true);
            }
        }
        // The flag is cleared whether or not stopForeground ran.
        foregroundStarted = false;
    }

    /**
     * Sets albumArt from one of three places. For remote sources it downloads the image URL over
     * HTTP or HTTPS; for local files it decodes the file path through MediaStore; otherwise it
     * treats the image string as a number for helper.getAlbumArtUri, so 42 becomes
     * getAlbumArtUri(42). A failure in the MediaStore paths falls back to the bundled monitor
     * drawable, while a failed download keeps the previous bitmap.
     */
    private void loadAlbumArt(String image) {
        try {
            if(AppConfig.usesRemoteSource){
                URL url = new URL(image);
                HttpsURLConnection httpsConnection;
                HttpURLConnection httpConnection;
                InputStream input;
                if(image.contains("https://")) {
                    httpsConnection = (HttpsURLConnection) url.openConnection();
                    httpsConnection.setDoInput(true);
                    httpsConnection.connect();
                    input = httpsConnection.getInputStream();
                }else {
                    httpConnection = (HttpURLConnection) url.openConnection();
                    httpConnection.setDoInput(true);
                    httpConnection.connect();
                    input = httpConnection.getInputStream();
                }
                // decodeStream returns null when the data cannot be decoded, so albumArt can be
                // null after a successful connection.
                albumArt = BitmapFactory.decodeStream(input);
                return;
            }
        } catch (IOException exception) {
            Timber.tag(PlayerService.class.getSimpleName()).e("", exception.getMessage());
            // A download error returns without touching albumArt, so the notification keeps the
            // previous song's art.
            return;
        }
        try {
            if (AppConfig.localFiles) {
                albumArt = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.fromFile(new  File(image)));
            } else {
                // Integer.parseInt throws NumberFormatException for anything that is not a plain
                // integer, which the catch below turns into the default image.
                albumArt = MediaStore.Images.Media.getBitmap(getContentResolver(), helper.getAlbumArtUri(Integer.parseInt(image)));
            }
        } catch (Exception exception){
            albumArt = BitmapFactory.decodeResource(getResources(), R.drawable.monitor);
        }
    }
    /**
     * Notifies the UI and the widgets that the playing state changed
     */
    private void notifyPlaybackChanged(Boolean isPlaying) {
        // Posts an empty track event, refreshes the activity icon and posts a playicon BufferEvent
        // with the new state; a failure in these steps is logged and does not stop the widget
        // broadcasts below.
        try {
            postEmptyTrack();
            notifyActivityPlayIcon();
            EventBus.getDefault().post(new BufferEvent(isPlaying, "playicon"));
        }catch (Exception e){
            Timber.tag(PlayerService.class.getSimpleName()).e("",e.getMessage());
        }
        // Sends both the metachanged and the queuechanged action, so each of the five widgets gets
        // notifyChange twice.
        broadcastMetaChanged("com.alrerix.music7080.metachanged");
        broadcastMetaChanged("com.alrerix.music7080.queuechanged");
    }
    /**
     * Shows the play state on the panel of the screen in front
     */
    private void notifyActivityPlayIcon() {
        // AppConfig.activity may be null or not a BaseActivity when no screen is in front; either
        // case throws and is only logged.
        try {
            ((BaseActivity) AppConfig.activity).updatePlayIcons(AppConfig.player.isPlaying());
        }catch (Exception e){
            Timber.tag(PlayerService.class.getSimpleName()).e("",e.getMessage());
        }
    }

}
