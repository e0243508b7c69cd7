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
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.media3.exoplayer.hls.HlsMediaSource;
import androidx.media3.exoplayer.rtsp.RtspMediaSource;

import b1.w_2;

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

import p1.h0_2;
import p1.t_2;

import parser.StreamUrlResolver;

import app.repository.FavoriteRepository;

import t0.i0_2;
import t0.n0_2;

import async.AsyncLoadTask;

import w1.m_2;

import app.widget.BigWidget;
import app.widget.ClassicWidget;
import app.widget.TextWidget;
import timber.log.Timber;

public class PlayerService extends Service implements i0_2.d_2 {
    public final static int NOTIFICATION_ID = 101;
    public final static String MEDIA_SESSION_TAG = "MEDIA_SESSION";
    //actions
    public final static String ACTION_PREVIOUS = "action.ACTION_PREVIOUS";
    public final static String ACTION_TOGGLE = "action.ACTION_TOGGLE";
    public final static String ACTION_TOGGLE_W = "action.ACTION_TOGGLE_W";
    public final static String ACTION_NEXT = "action.ACTION_NEXT";
    public final static String ACTION_STOP = "action.ACTION_STOP";
    public final static String ACTION_PLAY = "action.ACTION_PLAY";
    public final static String ACTION_SEEKTO = "action.ACTION_SEEKTO";
    PlaybackStateCompat playbackState;

    NotificationManager notificationManager;
    androidx.core.app.j_2.e_2 notificationBuilder;
    RemoteViews notificationView;
    RemoteViews smallNotificationView;
    private volatile boolean foregroundStarted = false;

    AppUiHelper helper;
    public FavoriteRepository playHistory;

    Bitmap albumArt;
    private AudioManager audioManager;
    ComponentName mediaButtonComponent;
    PowerManager.WakeLock wakeLock;
    private WifiManager.WifiLock wifiLock;
    private Handler handler;
    private BroadcastReceiver controlReceiver;
    SongLoadTask loadTask;
    y0.f_2.a_2 dataSourceFactory;
    private MediaSessionCompat mediaSession;
    MediaControllerCompat mediaController;
    t1.j_2 bandwidthMeter;
    private MediaSessionCompat.b_2 mediaSessionCallback;
    private PlaybackStateCompat.d_2 stateBuilder;

    Boolean loading = false;
    private enum AudioFocusState {
        NO_FOCUS_NO_DUCK, NO_FOCUS_CAN_DUCK, FOCUSED
    }
    private AudioFocusState audioFocus = AudioFocusState.NO_FOCUS_NO_DUCK;
    final AudioManager.OnAudioFocusChangeListener audioFocusListener = focusChange -> onAudioFocusChanged(focusChange);

    final BroadcastReceiver phoneStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);

            try {
                if (AppConfig.player.f()) {
                    String callstate;
                    callstate= state;
                    if ((callstate.equals(TelephonyManager.EXTRA_STATE_OFFHOOK) || callstate.equals(TelephonyManager.EXTRA_STATE_RINGING))) {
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
    private final BigWidget appWidgetBig = BigWidget.getInstance();
    private final ClassicWidget appWidgetClassic = ClassicWidget.getInstance();
    private final AppWidgetSmall smallWidget = AppWidgetSmall.getInstance();
    private final AppWidgetCard cardWidget = AppWidgetCard.getInstance();
    private final TextWidget appWidgetText = TextWidget.getInstance();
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
            String status = intent.getStringExtra("media_connection_status");
            boolean isConnected = "media_connected".equals(status);
            Timber.tag(PlayerService.class.getSimpleName()).i("Received Auto Connection update: %s", status);
            if (isConnected) {
                try {
                    if (AppConfig.player.f()) {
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
                int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);

                if (state == BluetoothA2dp.STATE_CONNECTED) {
                    Timber.tag(PlayerService.class.getSimpleName()).i("Received bluetooth connection intent");
                    try {
                        if (AppConfig.player.f()) {
                            togglePlayPause();

                        }
                    } catch (Exception e) {
                        Timber.tag(PlayerService.class.getSimpleName()).e("",e.getMessage());
                    }
                }
            }
        }
    };
    BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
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
                        if (AppConfig.player.f()) {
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


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    final BroadcastReceiver noisyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (AppConfig.player.f()) {
                    togglePlayPause();

                }

            }catch (Exception e){
                Timber.tag(PlayerService.class.getSimpleName()).e("",e.getMessage());

            }
        }
    };


    private void showNotification(){
        notificationView = new RemoteViews(getPackageName(), R.layout.layout_notification);
        smallNotificationView=new RemoteViews(getPackageName(),R.layout.layout_noti_small);
        Intent notificationIntent = new Intent(this, SplashActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        notificationIntent.putExtra("isnoti", true);
        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getActivity(PlayerService.this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE  | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            pendingIntent = PendingIntent.getActivity(PlayerService.this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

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
            closePendingIntent = PendingIntent.getService(PlayerService.this, 0, closeIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            closePendingIntent = PendingIntent.getService(PlayerService.this, 0, closeIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_UPDATE_CURRENT);
        }

        String notificationChannelId= getString(R.string.app_name)+"";

        notificationBuilder = new androidx.core.app.j_2.e_2(this,notificationChannelId)
                .r(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .C(AppConfig.songs.get(AppConfig.currentIndex).getTitle())
                .v(true)
                .l(getString(R.string.app_name))
                .j(pendingIntent)
                .z(R.drawable.ic_notification)
                .g(notificationChannelId)
                .w(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder.x(2);
        } else {
            notificationBuilder.x(-1);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(
                    notificationChannelId,
                    getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(notificationChannel);

            MediaSessionCompat mediaSessionCompat = new MediaSessionCompat(getApplicationContext(), getString(R.string.app_name));
            mediaSessionCompat.g(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
            mediaSessionCompat.h(new MediaMetadataCompat.b_2()
                    .b(MediaMetadataCompat.METADATA_KEY_TITLE, AppConfig.songs.get(AppConfig.currentIndex).getTitle())
                    .a());

            notificationBuilder.B(new androidx.media.app.c_2()
                            .i(mediaSessionCompat.b())
                            .k(true)
                            .j(0, 1, 2)
                            .h(s0.a_2.a(getApplicationContext(),
                                    PlaybackStateCompat.ACTION_STOP)))
                    .b(new androidx.core.app.j_2.a_2(
                            android.R.drawable.ic_media_previous, "Previous", prevPendingIntent))
                    .b(new androidx.core.app.j_2.a_2(
                            android.R.drawable.ic_media_pause, "Pause", pausePendingIntent))
                    .b(new androidx.core.app.j_2.a_2(
                            android.R.drawable.ic_media_next, "Next", nextPendingIntent))
                    .b(new androidx.core.app.j_2.a_2(
                            android.R.drawable.ic_menu_close_clear_cancel, "Close", closePendingIntent));
            notificationBuilder.l(AppConfig.songs.get(AppConfig.currentIndex).getTitle());
            notificationBuilder.k(AppConfig.songs.get(AppConfig.currentIndex).getArtist());
        } else {
            notificationView.setOnClickPendingIntent(R.id.imageView_noti_play, pausePendingIntent);
            notificationView.setOnClickPendingIntent(R.id.imageView_noti_next, nextPendingIntent);
            notificationView.setOnClickPendingIntent(R.id.imageView_noti_prev, prevPendingIntent);
            notificationView.setOnClickPendingIntent(R.id.imageView_noti_close, closePendingIntent);
            smallNotificationView.setOnClickPendingIntent(R.id.status_bar_collapse, closePendingIntent);

            notificationView.setImageViewResource(R.id.imageView_noti_play,android.R.drawable.ic_media_pause);
            notificationView.setTextViewText(R.id.textView_noti_name, AppConfig.songs.get(AppConfig.currentIndex).getTitle());
            smallNotificationView.setTextViewText(R.id.status_bar_track_name,AppConfig.songs.get(AppConfig.currentIndex).getTitle());
            notificationBuilder.n(smallNotificationView).m(notificationView);
        }
        // Start the foreground service right away; the album art is loaded afterwards
        startForegroundNotification(NOTIFICATION_ID,notificationBuilder.c());
        refreshNotificationAsync();
    }

    static PlayerService instance;
    // Singleton getter
    public static PlayerService getInstance() {
        if (instance == null) {
            instance = new PlayerService();
        }
        return instance;
    }

    public static Boolean isPlaying(){
        if (instance == null) {
            return false;
        }else{
            if(AppConfig.player!=null){
                return AppConfig.player.f();
            }else{
                return false;
            }
        }
    }

    private PlaybackStateCompat createPlaybackState(final int playbackstate) {
        playbackState = stateBuilder.b(playbackstate,0, 1.0f).a();
        return playbackState;
    }

    private void onAudioFocusChanged(int focusChange) {
        try {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT
                    || focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                if (AppConfig.player.f()) togglePlayPause();
            }
        } catch (Exception e) {
            Timber.tag(PlayerService.class.getSimpleName()).e("", e.getMessage());
        }
    }

    private void handleIntent(Intent intent) {
        switch (intent.getAction()) {
            case ACTION_NEXT:
                if (Build.VERSION.SDK_INT >= 33) {
                    if (AppConfig.usesRemoteSource && !helper.hasInternetConnection()) {
                        AppUiHelper.showToast(getApplicationContext(),getResources().getString(R.string.err_internet_not_conn));
                        return;
                    }
                        playNext();
                } else {
                    mediaSessionCallback.z();
                }
                break;
            case ACTION_PREVIOUS:
                if (Build.VERSION.SDK_INT >= 33) {
                    if (AppConfig.usesRemoteSource && !helper.hasInternetConnection()) {
                        AppUiHelper.showToast(getApplicationContext(),getResources().getString(R.string.err_internet_not_conn));
                        return;
                    }
                    playPrevious();
                } else {
                    mediaSessionCallback.A();
                }
                break;
            case ACTION_TOGGLE_W:
                toggleIfAllowed();
                break;
            case ACTION_TOGGLE:
                if (Build.VERSION.SDK_INT >= 33) {
                    togglePlayPause();
                } else {
                    mediaSessionCallback.h();
                }
                break;
            case ACTION_STOP:
                if (true == isPlaying()) {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(this::stopPlaybackDelayed, 100);
                    pausePlayback();
                } else {
                    if (Build.VERSION.SDK_INT >= 33) {
                        stopAndRelease(intent);
                    } else {
                        mediaSessionCallback.C();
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

    private void stopPlaybackDelayed() {
        mediaSessionCallback.C();
    }

    public void postToMainThread(Runnable runnable) {
        handler.post(runnable);
    }

    private void sendSeekBarUpdate() {
        try{
            EventBus.getDefault().post(new BufferEvent(true, "seekBarUpdate"));
        }catch (Exception e){
            Timber.tag(PlayerService.class.getSimpleName()).e( Log.getStackTraceString(e));
        }
    }

    private void seekTo(long position) {
        AppConfig.player.C((int) position);
    }


    private void broadcastMetaChanged(String action) {
        sendBroadcast(new Intent(action));
        appWidgetBig.notifyChange(this, action);
        appWidgetClassic.notifyChange(this, action);
        smallWidget.notifyChange(this, action);
        cardWidget.notifyChange(this, action);
        appWidgetText.notifyChange(this, action);
    }

    private void postBufferingState(Boolean isBuffering) {
        if (!isBuffering) {
            postEmptyTrack();
            notifyActivityPlayIcon();
        }
        EventBus.getDefault().post(new BufferEvent(isBuffering, "buffer"));
    }

    private void postEmptyTrack() {
        EventBus.getDefault().post(new PlayerEvent(new Category("","","","",0), ""));
    }


    private class SongLoadTask extends AsyncLoadTask {
        t_2 mediaSource;
        String streamUrl;

        @Override
        protected Object doInBackground(Object url) {
            return prepareSource((String) url);
        }

        @Override
        protected void onPreExecute() {
            AesCipher crypto ;
            try {
                crypto = new AesCipher(AppConfig.keyPrefix + AppConfig.keySuffix, 32);
            }catch (Exception e){
                throw new RuntimeException(e);
            }
            streamUrl= crypto.decrypt(AppConfig.songs.get(AppConfig.currentIndex).getUrl().trim());

            // Signal buffering
            postBufferingState(loading = true);
            EventBus.getDefault().post(AppConfig.songs.get(AppConfig.currentIndex));
            if(AppConfig.uiVisible){
                try {
                    ((BaseActivity)AppConfig.activity).updateEqualizerState(false);
                }catch (Exception e){
                    Timber.tag(PlayerService.class.getSimpleName()).e("",e.getMessage());
                }
            }
        }

        protected Boolean prepareSource(String url) {
            try {
                // This is waiting on network
                if((AppUiHelper.isSoundCloudUrl(streamUrl))) {
                    streamUrl = fetchStreamUrl(streamUrl);
                }

                mediaSource = buildMediaSource(streamUrl);
                if(!AppConfig.localFiles){
                    playHistory.addFavorite(AppConfig.songs.get(AppConfig.currentIndex)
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

        @Override
        protected void onPostExecute(Object isSuccessful) {
            onPrepared((Boolean) isSuccessful);
        }
        protected void onPrepared(Boolean isSuccessful) {
            if(getApplicationContext()!=null){
                super.onPostExecute(isSuccessful);
                AppConfig.shouldPlay = isSuccessful;
                AppConfig.canResume = isSuccessful;

                if (!AppUiHelper.isYoutubeUrl(streamUrl)) {
                    // If it's a std stream
                    AppConfig.player.d(AppConfig.player.w(), AppConfig.player.F());
                    AppConfig.player.l(mediaSource);
                    AppConfig.player.o(); // Buffer the new song
                    AppConfig.player.n(true);
                }
                if (Boolean.FALSE.equals(isSuccessful)) {
                    try {
                        // Stop loading
                        loading = false;
                        postBufferingState(false);
                    }catch (Exception e){
                        Timber.tag(PlayerService.class.getSimpleName()).e("",e.getMessage());
                    }
                } else {
                    AppConfig.currentSong = AppConfig.songs.get(AppConfig.currentIndex);
                }
            }
        }
    }

    public Song getCurrentSong() {
        return AppConfig.currentSong;
    }

    private void shutdown() {
        AppConfig.shouldPlay = false;
        releasePlayer();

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
    public void B(int value) {
    }

    @Override
    public void F(boolean enabled) {
    }

    @Override
    public void K(int state) {
        if (state == 4) {
            // Playback ended
            playAfterCompletion();
        } else if (state == 3) {
            // Player is ready
            sendSeekBarUpdate();
            if (Boolean.TRUE.equals(loading)) {
                loading = false;
                AppConfig.shouldPlay = true;
                postBufferingState(false);
                EventBus.getDefault().post(AppConfig.songs.get(AppConfig.currentIndex));
                if (Build.VERSION.SDK_INT >= 31) {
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
            } else if (Build.VERSION.SDK_INT >= 31) {
                notificationManager.cancel(NOTIFICATION_ID);
                showNotification();
                updatePlayIcon(AppConfig.player.f());
            } else {
                updatePlayIcon(AppConfig.player.f());
            }
        }
    }

    @Override
    public void a0(t0.g0_2 error) {
        new Handler(Looper.getMainLooper()).postDelayed(this::shutdown, 500);
    }

    @Override
    public void e0(n0_2 timeline, int reason) {
    }

    @Override
    public void n(t0.h0_2 parameters) {
    }

    @Override
    public void n0(boolean enabled) {
    }

    @Override
    public void onCreate() {

        helper=new AppUiHelper(getApplicationContext());
        playHistory = new FavoriteRepository(getApplicationContext());

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        if (wifiManager != null) {
            if (wifiLock == null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_LOW_LATENCY, "");
                } else {
                    wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "");
                }
            }
            if (!wifiLock.isHeld()) wifiLock.acquire();
        } else {
            Timber.tag(PlayerService.class.getSimpleName()).e("could not acquire wifi lock");
        }

        //Control stream
        controlReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                handleIntent(intent);
            }
        };

        if (audioManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                AudioAttributes playbackAttributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build();

                AudioFocusRequest focusRequest =
                        new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                                .setAudioAttributes(playbackAttributes)
                                .build();
                // Request audio focus for playback
                audioManager.requestAudioFocus(focusRequest);
            } else {
                audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            }
        }
        mediaButtonComponent = new ComponentName(getPackageName(), MediaButtonIntentReceiver.class.getName());
        audioManager.registerMediaButtonEventReceiver(mediaButtonComponent);
        try {
            LocalBroadcastManager.getInstance(this).
                    registerReceiver(phoneStateReceiver,
                            new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
            LocalBroadcastManager.getInstance(this).
                    registerReceiver(noisyReceiver,
                            new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));            // Like Headphone unplugging
            LocalBroadcastManager.getInstance(this).
                    registerReceiver(bluetoothReceiver,
                            new IntentFilter(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED));
            LocalBroadcastManager.getInstance(this).
                    registerReceiver(headsetReceiver,
                            new IntentFilter(Intent.ACTION_HEADSET_PLUG));
            LocalBroadcastManager.getInstance(this).
                    registerReceiver(carConnectionReceiver,
                            new IntentFilter("com.google.android.gms.car.media.STATUS"));

        }catch (Exception e){
            Timber.tag(PlayerService.class.getSimpleName()).e("",e.getMessage());
        }
        // Bandwidth monitor
        bandwidthMeter = new t1.j_2.b_2(this).a();

        // Data source factory
        dataSourceFactory = buildDataSourceFactory(true);

        s1.a_2.b_2 cacheBuilderFile = new s1.a_2.b_2();
        s1.o_2 cacheFile = new s1.o_2(getApplicationContext(), cacheBuilderFile);

        @SuppressLint({"WrongThread"}) w_2.b_2 playerBuilder = new w_2.b_2(getApplicationContext())
                .o(cacheFile)
                // Set the bandwidth meter
                .n(bandwidthMeter);
        // Create the player
        AppConfig.player = playerBuilder.g();
        AppConfig.player.B(this);
        AppConfig.player.e(new c1.c_2() {});
        AppConfig.player.y(2);
        AppConfig.player.x(true);
        final PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
        wakeLock.setReferenceCounted(false);

        notificationManager =(NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        handler = new Handler(Looper.getMainLooper());
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(appWidgetUpdateReceiver,
                        new IntentFilter("com.alrerix.music7080.appwidgetupdate"));
        stateBuilder = new PlaybackStateCompat.d_2();

        MediaControllerCompat.a_2 mediaControllerCallback = new MediaControllerCompat.a_2() {
            @Override
            public void e(PlaybackStateCompat state) {
                if(state.h() == PlaybackStateCompat.STATE_PAUSED || state.h() == PlaybackStateCompat.STATE_PLAYING) {
                    if (notificationBuilder != null) {
                        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.c());
                    }
                }

                if (state.h() == PlaybackStateCompat.STATE_PAUSED) {
                    Timber.tag(PlayerService.class.getSimpleName()).i("State Paused : stopForeground disabled");
                } else if (state.h() == PlaybackStateCompat.STATE_PLAYING) {
                    if (notificationBuilder != null) {
                        startForegroundNotification(NOTIFICATION_ID,notificationBuilder.c());
                        Timber.tag(PlayerService.class.getSimpleName()).i("State Playing : startForeground");
                    }

                }
            }

            @Override
            public void d(MediaMetadataCompat metadata) {
                if (notificationBuilder != null) {
                    notificationManager.notify(NOTIFICATION_ID, notificationBuilder.c());
                }
            }
        };
        // Register broadcast receiver
        final IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_PREVIOUS);
        filter.addAction(ACTION_TOGGLE);
        filter.addAction(ACTION_TOGGLE_W);
        filter.addAction(ACTION_NEXT);
        filter.addAction(ACTION_STOP);
        // 4: not exported receiver
        androidx.core.content.a_2.j(this, controlReceiver, filter, 4);

        // Set actions for the media session
        mediaSessionCallback = new MediaSessionCompat.b_2() {

            private void F(Intent intent) {
                stopAndRelease(intent);
            }

            @Override
            public void s(long pos) {
                mediaSession.i(createPlaybackState(PlaybackStateCompat.STATE_BUFFERING));
            }

            @Override
            public boolean g(Intent mediaButtonEvent) {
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
                        case KeyEvent.KEYCODE_MEDIA_PLAY:
                            h();
                            break;
                        case KeyEvent.KEYCODE_MEDIA_PAUSE:
                            h();
                            break;
                        case KeyEvent.KEYCODE_MEDIA_NEXT:
                            z();
                            break;
                        case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                            A();
                            break;
                        case KeyEvent.KEYCODE_MEDIA_STOP:
                            if (true == isPlaying()) {
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.postDelayed(() -> F(mediaButtonEvent), 1000);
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

            @Override
            public void i() {
                mediaSession.d(true);
                startLoadingSong();
            }

            @Override
            public void h() {
                if(AppConfig.player.f()){
                    mediaSession.i(createPlaybackState(PlaybackStateCompat.STATE_PAUSED));
                }else {
                    mediaSession.i(createPlaybackState(PlaybackStateCompat.STATE_PLAYING));
                }
                togglePlayPause();
            }

            @Override
            public void z() {
                playNext();
                mediaSession.i(createPlaybackState(PlaybackStateCompat.STATE_SKIPPING_TO_NEXT));
            }

            @Override
            public void A() {
                playPrevious();
                mediaSession.i(createPlaybackState(PlaybackStateCompat.STATE_SKIPPING_TO_PREVIOUS));
            }

            @Override
            public void B(long pos) {
                mediaSession.i(createPlaybackState(PlaybackStateCompat.STATE_SKIPPING_TO_QUEUE_ITEM));
                i();
            }

            @Override
            public void C() {

                mediaSession.i(createPlaybackState(PlaybackStateCompat.STATE_STOPPED));
                mediaSession.d(false);
                Intent intent = new Intent(getApplicationContext(), PlayerService.class);
                stopAndRelease(intent);
            }
        };
        mediaSession = new MediaSessionCompat(this, MEDIA_SESSION_TAG);

        // Pass the callback for handling actions
        mediaSession.e(mediaSessionCallback);

        mediaSession.i(createPlaybackState(PlaybackStateCompat.STATE_NONE));

        mediaController = new MediaControllerCompat(this, mediaSession);
        mediaController.a(mediaControllerCallback);
        super.onCreate();
    }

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

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(appWidgetUpdateReceiver);

        try {
            if (wakeLock.isHeld()) wakeLock.release();
            if (AppConfig.player != null) {
                AppConfig.player.stop();
                AppConfig.player.a();
                AppConfig.player.i(this);
            }
            try {
                audioManager.abandonAudioFocus(audioFocusListener);
                if(phoneStateReceiver !=null){
                    LocalBroadcastManager.getInstance(this).unregisterReceiver(phoneStateReceiver);
                }
                LocalBroadcastManager.getInstance(this).unregisterReceiver(noisyReceiver);
                LocalBroadcastManager.getInstance(this).unregisterReceiver(bluetoothReceiver);
                LocalBroadcastManager.getInstance(this).unregisterReceiver(headsetReceiver);
                LocalBroadcastManager.getInstance(this).unregisterReceiver(carConnectionReceiver);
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

    public void stopAndRelease(Intent intent) {
        try {
            if (AppConfig.player != null) {
                try {
                    audioManager.abandonAudioFocus(audioFocusListener);
                    LocalBroadcastManager.getInstance(this).unregisterReceiver(phoneStateReceiver);
                    LocalBroadcastManager.getInstance(this).unregisterReceiver(noisyReceiver);
                    LocalBroadcastManager.getInstance(this).unregisterReceiver(bluetoothReceiver);
                    LocalBroadcastManager.getInstance(this).unregisterReceiver(headsetReceiver);
                    LocalBroadcastManager.getInstance(this).unregisterReceiver(carConnectionReceiver);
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


                AppConfig.shouldPlay = false;
                notifyPlaybackChanged(AppConfig.shouldPlay);
                releasePlayer();
                // Stop playing ongoing service
                stopService(intent);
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
        loadTask.execute();
    }

    private void togglePlayPause() {
        AppConfig.shouldPlay = !AppConfig.player.f();

        if (AppConfig.player.f()) {
            pausePlayback();
            Timber.tag(PlayerService.class.getSimpleName()).i("pause: %s","pause");
        } else if (AppConfig.canResume) {
            resumePlayback();
            Timber.tag(PlayerService.class.getSimpleName()).i("play: %s","play");
        } else {
            startLoadingSong();
            Timber.tag(PlayerService.class.getSimpleName()).i("startNewSong: %s","startNewSong");
        }
    }

    private void toggleIfAllowed() {
        if (AppConfig.shouldPlay) {
            AppConfig.player.n(!AppConfig.player.f());
            notifyPlaybackChanged(AppConfig.player.f());
            updatePlayIcon(AppConfig.player.f());
        }
    }


    private void updateTrackInfo() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder.l(AppConfig.songs.get(AppConfig.currentIndex).getTitle());
            notificationBuilder.k(AppConfig.songs.get(AppConfig.currentIndex).getArtist());

        } else {
            notificationView.setTextViewText(R.id.textView_noti_name, AppConfig.songs.get(AppConfig.currentIndex).getTitle());
            smallNotificationView.setTextViewText(R.id.status_bar_track_name, AppConfig.songs.get(AppConfig.currentIndex).getTitle());
        }
        // Load album art etc
        refreshNotificationAsync();
        updatePlayIcon(AppConfig.player.f());
        notifyActivityPlayIcon();
    }

    private void updatePlayIcon(Boolean shouldPlay) {
        try {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // We need to clear old actions, otherwise we can't change the play/pause
                notificationBuilder.b.remove(1);
                Intent i = new Intent(this, PlayerService.class);
                i.setAction(PlayerService.ACTION_TOGGLE);
                PendingIntent pendingIntent ;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    pendingIntent = PendingIntent.getService(this, 0, i, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                } else {
                    pendingIntent = PendingIntent.getService(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                if (shouldPlay) {
                    notificationBuilder.b.add(1, new androidx.core.app.j_2.a_2(android.R.drawable.ic_media_pause,"Pause",pendingIntent));

                } else {
                    notificationBuilder.b.add(1, new androidx.core.app.j_2.a_2(android.R.drawable.ic_media_play,"Play",pendingIntent));

                }
            }else{
                if (shouldPlay) {
                    notificationView.setImageViewResource(R.id.imageView_noti_play,android.R.drawable.ic_media_pause);

                } else {
                    notificationView.setImageViewResource(R.id.imageView_noti_play,android.R.drawable.ic_media_play);
                }
            }
            notificationManager.notify(NOTIFICATION_ID, notificationBuilder.c());
            notifyActivityPlayIcon();
        }catch (Exception e){
            Timber.tag(PlayerService.class.getSimpleName()).e("",e.getMessage());
        }
    }
    private void playNext() {
        postBufferingState(true);
        // If shuffle mode is on, just select a random song
        if (AppConfig.shuffleEnabled) {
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

    private void playAfterCompletion() {
        // Check if repeat is enabled
        if (AppConfig.repeatOne) {
            // Repeat the same song
            AppConfig.player.C(0);
        } else {
            if (AppConfig.shuffleEnabled) {
                AppConfig.currentIndex = new Random().nextInt(AppConfig.songs.size());
            } else {
                playNext();
            }
        }
        startLoadingSong();
    }

    private void resumePlayback() {
        AppConfig.player.n(true);
        AppConfig.player.d(AppConfig.player.w(), AppConfig.player.F());
        notifyPlaybackChanged(true);
        updatePlayIcon(true);
        // SeekBar should be visible again
        sendSeekBarUpdate();
    }
    private void pausePlayback() {
        AppConfig.player.n(false);
        notifyPlaybackChanged(false);
        updatePlayIcon(AppConfig.player.f());
    }

    public void releasePlayer() {
        if (AppConfig.player != null) {
            AppConfig.player.stop();
            AppConfig.player.B(this);
        }
    }

    private void releaseWifiLock() {
        if (wifiLock != null) {
            if (wifiLock.isHeld()) wifiLock.release();
        }
    }
    @Override
    public void d0(boolean playWhenReady, int playbackState) {

        if (playWhenReady) {
            if (!wakeLock.isHeld()) {
                // Wakelock max 1 minute
                wakeLock.acquire(60 * 1000);
            }
        } else {
            if (wakeLock.isHeld()) wakeLock.release();
        }
    }

    private y0.f_2.a_2 buildDataSourceFactory(boolean bandwidthMeter) {
        t1.j_2 bandwidthMeterParam = bandwidthMeter ? this.bandwidthMeter : null;
        return createDataSourceFactory(bandwidthMeterParam);
    }


    public y0.f_2.a_2 createDataSourceFactory(t1.j_2 bandwidthMeter){
        final y0.q_2 httpDataSourceFactory = buildHttpDataSourceFactory(bandwidthMeter);
        return new y0.k_2.a_2(this,httpDataSourceFactory);
    }
    public y0.q_2 buildHttpDataSourceFactory(t1.j_2 bandwidthMeter){
        return new y0.l_2.b_2()
                .e(buildUserAgent())
                .c(true)
                .d(bandwidthMeter);
    }
    private String buildUserAgent() {
        final StringBuilder stringBuilder;
        stringBuilder = new StringBuilder(64);
        stringBuilder.append("Dalvik/").append(System.getProperty("java.vm.version")).append(" (");
        stringBuilder.append("Linux; U; Android").append(" ").append(Build.VERSION.RELEASE.isEmpty() ? "1.0" : Build.VERSION.RELEASE);
        if ("".equals(Build.VERSION.CODENAME) && !Build.MODEL.isEmpty()) stringBuilder.append("; ").append(Build.MODEL);
        if (!Build.ID.isEmpty()) stringBuilder.append(" Build/").append(Build.ID);
        return stringBuilder.append(")").toString();
    }

    private t_2 buildMediaSource(String streamUrl) {
        if (!(wifiLock == null || wifiLock.isHeld())) {
            wifiLock.acquire();
        }

        Uri contentUri = Uri.parse(streamUrl);
        t0.z_2 mediaItem = t0.z_2.a(Uri.parse(streamUrl));
        t_2 mediaSource;
        if(streamUrl.contains("") || streamUrl.contains("")) {
            mediaSource = new HlsMediaSource.Factory(dataSourceFactory).b(false).c(new g1.c_2(4, false)).a(mediaItem);
        }else if(streamUrl.contains("") || streamUrl.contains("yp.shoutcast.com/sbin/tunein-station.m3u?id=")){
            t0.z_2 mediaItem2 = t0.z_2.a(Uri.parse(StreamUrlResolver.resolve(streamUrl)));
            mediaSource = new h0_2.b_2(dataSourceFactory, new m_2()).b(mediaItem2);
        }else if(streamUrl.contains("") || streamUrl.contains("") || streamUrl.contains("yp.shoutcast.com/sbin/tunein-station.pls?id=")){
            t0.z_2 mediaItem2 = t0.z_2.b(M3uUrlParser.parseStreamUrl(streamUrl,""));
            mediaSource = new h0_2.b_2(dataSourceFactory, new m_2()).b(mediaItem2);
        }
        else if("".equals(contentUri.getScheme())) {
            mediaSource = new h0_2.b_2(new z0.b_2(null)).b(t0.z_2.b(streamUrl));
        }else if("".equals(contentUri.getScheme())) {
            mediaSource = new RtspMediaSource.Factory().a(t0.z_2.b(streamUrl));
        }else{
            mediaSource = new h0_2.b_2(dataSourceFactory, new m_2()).b(mediaItem);
        }
        return mediaSource;
    }

    public String fetchStreamUrl(String song) throws JSONException {

        String songId = AppConfig.songs.get(AppConfig.currentIndex).getClientId();
        String songTitle = AppConfig.songs.get(AppConfig.currentIndex).getAppVersion();
        String songArtist= AppConfig.songs.get(AppConfig.currentIndex).getQueryParams();

        AesCipher crypto ;
        try {
            crypto = new AesCipher(AppConfig.keyPrefix + AppConfig.keySuffix, 32);
        }catch (Exception e){
            throw new RuntimeException(e);
        }
        songId= crypto.decrypt(songId.trim());
        songTitle= crypto.decrypt(songTitle.trim());
        songArtist= crypto.decrypt(songArtist.trim());
        if(songArtist.isEmpty()) {
            if (songId.isEmpty()) {
                song = song + "?" + "client_id=" + AppConfig.clientId;
            } else {
                song = song + "?" + "client_id=" + songId + "&" + "app_version=" + songTitle;
            }
        }else {
            if (songId.isEmpty()) {
                song = song + "&" + "client_id=" + AppConfig.clientId;
            } else {
                song = song + "&" + "client_id=" + songId + "&" + "app_version=" + songTitle;
            }
        }
        String results = OkHttpUtils.fetchString(song);
        JSONObject mainJson = new JSONObject(results);
        if((mainJson.length() != 0) && (!String.valueOf(mainJson).equals("{}"))) {
            try {
                song = mainJson.getString("url");
            } catch (Exception e) {
                Timber.tag("mainJson").e(e);
            }
        }else{
            BaseActivity.isSkipping = false;
            Intent i = new Intent(this, PlayerService.class);
            i.setAction(ACTION_NEXT);
            startService(i);
            return "";
        }
        return song;
    }
    public long getPlayerDuration() {
        if (AppConfig.player == null) return 0L;
        return AppConfig.player.getDuration();
    }


    /**
     * Called when the notification in the statusbar needs to be updated.
     * Runs on a separate thread because it loads the album art.
     */
    public void refreshNotificationAsync() {
        Thread notificationAsyncThread = new Thread(() -> this.refreshNotification());
        notificationAsyncThread.start();
    }

    private void refreshNotification() {
        try {
            String android_id = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);

            OkHttpUtils.postString(AppConfig.baseUrl,helper.buildRequest("soundcloud_single_song",0,
                    android_id,AppConfig.songs.get(AppConfig.currentIndex).getId(),"","","","","","",""
                    ,"","","","","","","",null));

            // At the same time we fetch the album art and add it to the notification views
            loadAlbumArt(AppConfig.songs.get(AppConfig.currentIndex).getImage());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationBuilder.r(albumArt);
            } else {
                notificationView.setImageViewBitmap(R.id.imageView_noti, albumArt);
                smallNotificationView.setImageViewBitmap(R.id.status_bar_album_art,albumArt);
            }
            notificationManager.notify(NOTIFICATION_ID, notificationBuilder.c());
        }catch (Exception e){
            Timber.tag(PlayerService.class.getSimpleName()).e("",e.getMessage());
        }
    }

    public void startForegroundNotification(int id,Notification notification){
        Timber.tag(PlayerService.class.getSimpleName()).i("startForeground");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                startForeground(NOTIFICATION_ID,notificationBuilder.c(),ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
            } else {
                startForeground(NOTIFICATION_ID, notificationBuilder.c(), ServiceInfo.FOREGROUND_SERVICE_TYPE_NONE);
            }
        }else {
            startForeground(NOTIFICATION_ID,notificationBuilder.c());
        }
        foregroundStarted = true;
    }
    public void stopForegroundNotification(boolean removeNotification){
        Timber.tag(PlayerService.class.getSimpleName()).i("stopForeground");
        if (foregroundStarted) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                int flags = removeNotification ? STOP_FOREGROUND_REMOVE : STOP_FOREGROUND_DETACH;
                stopForeground(flags);

            } else {
                stopForeground(true);
            }
        }
        foregroundStarted = false;
    }

    private void loadAlbumArt(String songIdOrUrl) {
        try {
            if(AppConfig.usesRemoteSource){
                URL url = new URL(songIdOrUrl);
                HttpsURLConnection connection;
                HttpURLConnection connection1;
                InputStream input;
                if(AppConfig.baseUrl.contains("https://")) {
                    connection = (HttpsURLConnection) url.openConnection();
                    connection.setDoInput(true);
                    connection.connect();
                    input = connection.getInputStream();
                }else {
                    connection1 = (HttpURLConnection) url.openConnection();
                    connection1.setDoInput(true);
                    connection1.connect();
                    input = connection1.getInputStream();
                }
                albumArt = BitmapFactory.decodeStream(input);
                return;
            }
        } catch (IOException exception) {
            Timber.tag(PlayerService.class.getSimpleName()).e("", exception.getMessage());
            return;
        }
        try {
            if (AppConfig.localFiles) {
                albumArt = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.fromFile(new  File(songIdOrUrl)));
            } else {
                albumArt = MediaStore.Images.Media.getBitmap(getContentResolver(), helper.getAlbumArtUri(Integer.parseInt(songIdOrUrl)));
            }
        } catch (Exception exception){
            albumArt = BitmapFactory.decodeResource(getResources(), R.drawable.monitor);
        }
    }
    /**
     * Notifies the UI and the widgets that the playing state changed
     */
    private void notifyPlaybackChanged(Boolean trackChanged) {
        try {
            postEmptyTrack();
            notifyActivityPlayIcon();
            EventBus.getDefault().post(new BufferEvent(trackChanged, "playicon"));
        }catch (Exception e){
            Timber.tag(PlayerService.class.getSimpleName()).e("",e.getMessage());
        }
        broadcastMetaChanged("com.alrerix.music7080.metachanged");
        broadcastMetaChanged("com.alrerix.music7080.queuechanged");
    }
    /**
     * Notify the change-receivers that equalizer state changed
     */
    private void notifyActivityPlayIcon() {
        try {
            ((BaseActivity) AppConfig.activity).updateEqualizerState(AppConfig.player.f());
        }catch (Exception e){
            Timber.tag(PlayerService.class.getSimpleName()).e("",e.getMessage());
        }
    }

}
