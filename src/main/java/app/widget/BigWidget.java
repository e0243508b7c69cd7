/*
 * Drives the large player widget from the shared playback state in AppConfig. setupWidget fills a
 * fresh layout with the default cover, hidden titles, tinted transport icons and click intents,
 * and pushes it at once. updateWidget rebuilds the layout from the current song and play state,
 * then posts loadCover to the main thread. There, a Picasso target chosen by song source sets the
 * cover and makes the push, so nothing is pushed before that callback. The single instance from
 * getInstance holds the current target in coverTarget.
 */
package app.widget;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import com.alrerix.music7080.R;
import com.alrerix.music7080.activity.PlayerService;
import com.alrerix.music7080.activity.SplashActivity;
import com.alrerix.music7080.utils.BitmapUtils;
import com.alrerix.music7080.utils.ColorUtils;
import com.alrerix.music7080.utils.AppConfig;
import com.alrerix.music7080.utils.AppUiHelper;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import appwidget.BaseWidgetProvider;
import model.Song;

import java.io.File;
import java.util.ArrayList;

public class BigWidget extends BaseWidgetProvider {
    /**
     * Created lazily by the synchronized getInstance, so concurrent first calls still share one
     * object and one coverTarget field.
     */
    private static BigWidget instance;
    // Picasso holds its targets weakly; this keeps the latest cover target from being collected while it loads.
    private Target coverTarget;

    public static synchronized BigWidget getInstance() {
        if (instance == null) {
            instance = new BigWidget();
        }
        return instance;
    }

    // 根据歌曲类型加载相应的封面: 网络或本地
    private void loadCover(final int imageSize, final RemoteViews views, final PlayerService service, final int[] widgetIds) {
        if (AppConfig.songs.isEmpty()) {
            // No song: pushed with the default cover, as after a failed load
            new BigUrlTarget(this, views, service, widgetIds).onBitmapFailed(null, null);
        } else if (AppConfig.usesRemoteSource) {
            // Reads the song at AppConfig.currentIndex, so the playlist must be non-empty and
            // the index in range. Online covers come from getImage, resized to an imageSize square.
            Picasso.get().load(AppConfig.songs.get(AppConfig.currentIndex).getImage())
                    .resize(imageSize, imageSize)
                    .placeholder(R.drawable.default_song_night)
                    .into(coverTarget = new BigUrlTarget(this, views, service, widgetIds));
        } else {
            // Local songs keep either a file path or a numeric id in getImage. The id form goes
            // through Integer.parseInt, which throws NumberFormatException on non-numeric data.
            Uri uri = AppConfig.localFiles
                    ? Uri.fromFile(new File(AppConfig.songs.get(AppConfig.currentIndex).getImage()))
                    : new AppUiHelper(service).getAlbumArtUri(Integer.parseInt(AppConfig.songs.get(AppConfig.currentIndex).getImage()));
            // Local covers go to BigFileTarget, whose callbacks match BigUrlTarget's, so the two
            // paths differ only in where the image comes from. Reassigning coverTarget drops this
            // object's reference to any earlier target that is still pending.
            Picasso.get().load(uri).resize(imageSize, imageSize).placeholder(R.drawable.default_song_night).into(coverTarget = new BigFileTarget(this, views, service, widgetIds));
        }
    }

    /* 按钮点击事件绑定 */
    private void setClickIntents(Context context, RemoteViews views) {
        // The three transport buttons send action strings to this PlayerService component through
        // buildActionIntent.
        ComponentName serviceName = new ComponentName(context, PlayerService.class);
        Intent openPlayer = new Intent(context, SplashActivity.class);
        openPlayer.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent openApp;
        // FLAG_IMMUTABLE only exists from API 23, so older versions pass no flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            openApp = PendingIntent.getActivity(context, 0, openPlayer, PendingIntent.FLAG_IMMUTABLE);
        } else {
            openApp = PendingIntent.getActivity(context, 0, openPlayer, 0);
        }

        // The cover and the titles share one intent that opens SplashActivity. NEW_TASK is needed
        // because the activity is started from outside an activity.
        views.setOnClickPendingIntent(R.id.widget_image, openApp);
        views.setOnClickPendingIntent(R.id.media_titles, openApp);

        views.setOnClickPendingIntent(R.id.button_prev, buildActionIntent(context, "action.ACTION_PREVIOUS", serviceName));
        views.setOnClickPendingIntent(R.id.button_toggle_play_pause, buildActionIntent(context, "action.ACTION_TOGGLE_W", serviceName));
        views.setOnClickPendingIntent(R.id.button_next, buildActionIntent(context, "action.ACTION_NEXT", serviceName));
    }

    /* 初始化widget */
    @Override
    protected void setupWidget(final Context context, final int[] widgetIds) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.app_widget_big);

        // INVISIBLE keeps the titles' space until updateWidget fills them in, whereas the
        // empty-playlist case there uses GONE.
        views.setViewVisibility(R.id.media_titles, View.INVISIBLE);
        views.setImageViewResource(R.id.widget_image, R.drawable.default_song_night);

        // No play state is read here, so the toggle always starts as the play arrow.
        Drawable next = BitmapUtils.getTintedDrawable(context, R.drawable.ic_skip_next, ColorUtils.getIconColor(context, false));
        Drawable prev = BitmapUtils.getTintedDrawable(context, R.drawable.ic_skip_previous, ColorUtils.getIconColor(context, false));
        Drawable toggle = BitmapUtils.getTintedDrawable(context, R.drawable.ic_play_arrow, ColorUtils.getIconColor(context, false));

        views.setImageViewBitmap(R.id.button_next, scaleBitmap(next, 1f));
        views.setImageViewBitmap(R.id.button_prev, scaleBitmap(prev, 1f));
        views.setImageViewBitmap(R.id.button_toggle_play_pause, scaleBitmap(toggle, 1f));

        setClickIntents(context, views);
        // Pushed straight away because setupWidget loads no cover; updateWidget instead leaves the
        // push to the cover target.
        pushUpdate(context, widgetIds, views);
    }

    @Override
    public void updateWidget(final PlayerService service, final int[] widgetIds) {
        // Each update starts from a fresh RemoteViews, so every text, icon and intent is set
        // again.
        RemoteViews views = new RemoteViews(service.getPackageName(), R.layout.app_widget_big);
        ArrayList<Song> playlist = AppConfig.songs;
        // Reading currentIndex needs it to be in range for a non-empty playlist. An empty playlist
        // hides the titles without touching the index.
        if (playlist.size() != 0) {
            views.setViewVisibility(R.id.media_titles, View.VISIBLE);
            views.setTextViewText(R.id.title, playlist.get(AppConfig.currentIndex).getTitle());
            views.setTextViewText(R.id.text, playlist.get(AppConfig.currentIndex).getArtist());
        } else {
            views.setViewVisibility(R.id.media_titles, View.GONE);
        }
        // The target later replaces this with the loaded bitmap, or sets the same default again,
        // before pushing.
        views.setImageViewResource(R.id.widget_image, R.drawable.default_song_night);

        // While playing, the button shows pause, since a tap would then pause; otherwise it shows
        // the play arrow.
        int iconRes = PlayerService.isPlaying() ? R.drawable.ic_pause_mini : R.drawable.ic_play_arrow;
        Drawable toggle = BitmapUtils.getTintedDrawable(service, iconRes, ColorUtils.getIconColor(service, false));
        Drawable next = BitmapUtils.getTintedDrawable(service, R.drawable.ic_skip_next, ColorUtils.getIconColor(service, false));
        Drawable prev = BitmapUtils.getTintedDrawable(service, R.drawable.ic_skip_previous, ColorUtils.getIconColor(service, false));

        views.setImageViewBitmap(R.id.button_toggle_play_pause, scaleBitmap(toggle, 1f));
        views.setImageViewBitmap(R.id.button_next, scaleBitmap(next, 1f));
        views.setImageViewBitmap(R.id.button_prev, scaleBitmap(prev, 1f));

        setClickIntents(service, views);

        // The cover is a square of the shorter screen side: a 1080 by 2340 screen gives 1080, so
        // Picasso resizes to 1080 by 1080.
        Point screenSize = BitmapUtils.screenSize(service);
        int imageSize = Math.min(screenSize.x, screenSize.y);

        // Cover loading runs on the main thread. The lambda captures these views, so the icons and
        // texts set above reach the screen together with the cover.
        service.postToMainThread(() -> loadCover(imageSize, views, service, widgetIds));
    }
}
