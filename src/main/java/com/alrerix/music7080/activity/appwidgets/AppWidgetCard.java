/*
 * Keeps one shared card widget and redraws it from the playback state in AppConfig. updateWidget
 * builds a fresh RemoteViews with the title, artist, tinted play/pause, next and previous icons,
 * and click intents. It then posts loadCover to the main thread. loadCover picks the cover source
 * from AppConfig and hands a Picasso Target the same RemoteViews, so the widget is only pushed
 * once the image loads or fails. setupWidget pushes a first state without track text or cover. The
 * static imageSize is read from resources on the first update and reused by every later cover
 * load.
 */
package com.alrerix.music7080.activity.appwidgets;

import appwidget.BaseWidgetProvider;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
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

import java.io.File;

//桌面小工具
public class AppWidgetCard extends BaseWidgetProvider {

    /**
     * Created lazily by getInstance; all callers share it, so coverTarget and the static sizes
     * belong to one provider object.
     */
    private static AppWidgetCard instance;

    /**
     * Zero means "not read yet"; updateWidget fills it once from a dimension resource, and
     * loadCover resizes every cover to imageSize by imageSize.
     */
    private static int imageSize;
    private static float cornerRadius;
    // Picasso holds its targets weakly; this keeps the latest cover target from being collected while it loads.
    private Target coverTarget;

    /**
     * synchronized, so two threads calling this at once still get a single instance.
     */
    public static synchronized AppWidgetCard getInstance() {
        if (instance == null) {
            instance = new AppWidgetCard();
        }
        return instance;
    }

    /**
     * Runs on the main thread because updateWidget posts it there, and Picasso's into(Target) must
     * be called from the main thread. Nothing from updateWidget reaches the home screen until the
     * target's callback calls pushUpdate.
     */
    private void loadCover(final RemoteViews views, final PlayerService service, final int[] appWidgetIds) {
        // This branch, also taken for an empty list, returns before touching AppConfig.songs. The
        // other branches need a valid currentIndex, or get() throws.
        final Uri uri;
        // Remote sources always get the launcher icon, whatever track is playing.
        if (AppConfig.usesRemoteSource || AppConfig.songs.isEmpty()) {
            Picasso.get()
                    .load(R.mipmap.ic_launcher)
                    .resize(imageSize, imageSize)
                    .placeholder(R.drawable.default_song_light)
                    .into(coverTarget = new ImageLoadCallback(this,views, service, appWidgetIds));
            return;
        } else if (AppConfig.localFiles) {
            uri = Uri.fromFile(new File(AppConfig.songs.get(AppConfig.currentIndex).getImage()));
        } else {
            // Otherwise getImage() must hold a decimal integer, since parseInt throws
            // NumberFormatException on anything else.
            uri = new AppUiHelper(service).getAlbumArtUri(Integer.parseInt( AppConfig.songs.get(AppConfig.currentIndex).getImage()));
        }
        // Load the widget image with Picasso
        Picasso.get()
                .load(uri)
                .resize(imageSize, imageSize)
                .placeholder(R.drawable.default_song_light)
                .into(coverTarget = new FallbackImageLoadCallback(this,views, service, appWidgetIds));
    }

    /**
     * Image and title area open SplashActivity. The three buttons send PlayerService action
     * intents built by buildActionIntent, one action string each.
     */
    private void setupClickIntents(final Context context, final RemoteViews views) {
        ComponentName service = new ComponentName(context, PlayerService.class);

        Intent launchIntent = new Intent(context, SplashActivity.class);
        // NEW_TASK is needed to start an activity from a context that is not an activity, such as
        // the home screen host; CLEAR_TOP brings an existing SplashActivity forward instead of
        // stacking a new one.
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Pending intends
        PendingIntent intentLaunchApp;
        // From API 23 the launch intent is created immutable; newer platform versions reject
        // PendingIntents that declare neither FLAG_IMMUTABLE nor FLAG_MUTABLE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Request code 0 with an equal intent yields the same PendingIntent on every call.
            intentLaunchApp = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            intentLaunchApp = PendingIntent.getActivity(context, 0, launchIntent, 0);
        }

        // then setup the onclick pending intents in the bundle
        views.setOnClickPendingIntent(R.id.widget_image, intentLaunchApp);
        // The title block shares the same launch intent as the cover.
        views.setOnClickPendingIntent(R.id.media_titles, intentLaunchApp);

        // Buttons
        // then onclick intents
        views.setOnClickPendingIntent(R.id.button_prev, buildActionIntent(context, "action.ACTION_PREVIOUS", service));
        // The toggle button sends one action; the icon shown for it is chosen separately from
        // isPlaying in updateWidget.
        views.setOnClickPendingIntent(R.id.button_toggle_play_pause, buildActionIntent(context, "action.ACTION_TOGGLE_W", service));
        views.setOnClickPendingIntent(R.id.button_next, buildActionIntent(context, "action.ACTION_NEXT", service));
    }

    @Override
    protected void setupWidget(Context context, int[] appWidgetIds) {
        // Builds the state pushed when widgets are first set up, before any track data is applied.
        final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.app_widget_card);

        // INVISIBLE, not GONE, so the text area keeps its space in the layout.
        views.setViewVisibility(R.id.media_titles, View.INVISIBLE);

        // The three icons use the default icon color at scale 1.
        views.setImageViewBitmap(R.id.button_next, BaseWidgetProvider.scaleBitmap(
                BitmapUtils.getTintedDrawable(context, R.drawable.ic_skip_next, ColorUtils.getIconColor(context, true)), 1f));
        views.setImageViewBitmap(R.id.button_prev, BaseWidgetProvider.scaleBitmap(
                BitmapUtils.getTintedDrawable(context, R.drawable.ic_skip_previous, ColorUtils.getIconColor(context, true)), 1f));
        views.setImageViewBitmap(R.id.button_toggle_play_pause, BaseWidgetProvider.scaleBitmap(
                BitmapUtils.getTintedDrawable(context, R.drawable.ic_play_arrow, ColorUtils.getIconColor(context, true)), 1f));

        setupClickIntents(context, views);

        // Pushed right away, with no cover loaded.
        pushUpdate(context, appWidgetIds, views);
    }

    @Override
    public void updateWidget(final PlayerService service, final int[] appWidgetIds) {
        // A new RemoteViews on each update, so every icon and intent is set again here rather than
        // carried over.
        final RemoteViews views = new RemoteViews(service.getPackageName(), R.layout.app_widget_card);

        // With an empty list the text is skipped, so currentIndex is never read; otherwise
        // currentIndex must lie within songs.
        if (!AppConfig.songs.isEmpty()) {
            views.setViewVisibility(R.id.media_titles, View.VISIBLE);
            // set the title and the artist
            views.setTextViewText(R.id.title, AppConfig.songs.get(AppConfig.currentIndex).getTitle());
            views.setTextViewText(R.id.text, AppConfig.songs.get(AppConfig.currentIndex).getArtist());
        }

        // update the play/pause button
        views.setImageViewBitmap(R.id.button_toggle_play_pause, BaseWidgetProvider.scaleBitmap(
                BitmapUtils.getTintedDrawable(service,
                        PlayerService.isPlaying() ? R.drawable.ic_pause_mini : R.drawable.ic_play_arrow,
                        ColorUtils.getIconColor(service, true)), 1f
        ));

        views.setImageViewBitmap(R.id.button_next, BaseWidgetProvider.scaleBitmap(
                BitmapUtils.getTintedDrawable(service, R.drawable.ic_skip_next, ColorUtils.getIconColor(service, true)), 1f));

        views.setImageViewBitmap(R.id.button_prev, BaseWidgetProvider.scaleBitmap(
                BitmapUtils.getTintedDrawable(service, R.drawable.ic_skip_previous, ColorUtils.getIconColor(service, true)), 1f));

        setupClickIntents(service, views);

        // Load cover dimension
        if (imageSize == 0) imageSize = service.getResources().getDimensionPixelSize(R.dimen.app_widget_card_image_size);
        // Both values must be set before loadCover is posted, since the cover is sized with
        // imageSize.
        if (cornerRadius == 0) cornerRadius = service.getResources().getDimension(R.dimen.app_widget_card_radius);

        // Load the cover
        service.postToMainThread(() -> loadCover(views, service, appWidgetIds));
    }
}
