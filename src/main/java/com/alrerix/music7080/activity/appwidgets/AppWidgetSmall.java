/*
 * Drives the small widget. updateWidget sets the track text, separator and click intents, then
 * posts loadCover to the main thread. Unlike the card, this file never draws the button icons
 * itself; the Picasso target does that. It picks an icon color from the cover's palette, rounds
 * the cover and pushes all of it at once. The package-level statics imageSize and cornerRadius,
 * and the iconBitmap and coverBitmap helpers, exist for those targets in the same package.
 */
package com.alrerix.music7080.activity.appwidgets;

import appwidget.BaseWidgetProvider;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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

import java.io.File;

public class AppWidgetSmall extends BaseWidgetProvider {

    private static AppWidgetSmall instance;
    /**
     * Package-private so the cover callbacks can read AppWidgetSmall.imageSize when sizing the
     * rounded cover; zero until the first updateWidget.
     */
    static int imageSize;
    /**
     * Used by the callbacks as the radius of the cover's left corners.
     */
    static float cornerRadius;
    // Picasso holds its targets weakly; this keeps the latest cover target from being collected while it loads.
    private Target coverTarget;

    /**
     * synchronized lazy creation, so concurrent first calls share one instance.
     */
    public static synchronized AppWidgetSmall getInstance() {
        if (instance == null) {
            instance = new AppWidgetSmall();
        }
        return instance;
    }

    private void loadCover(final Context context, final RemoteViews views, final PlayerService service, final int[] appWidgetIds) {
        // This branch, also taken for an empty list, returns without reading AppConfig.songs. The
        // others need a valid currentIndex.
        final Uri uri;
        // Remote sources or an empty list load the launcher icon instead of album art.
        if (AppConfig.usesRemoteSource || AppConfig.songs.isEmpty()) {
            Picasso.get()
                    .load(R.mipmap.ic_launcher)
                    .centerCrop()
                    .resize(imageSize, imageSize)
                    .into(coverTarget = new PaletteLoadCallback(this, context, views, service, appWidgetIds));
            return;
        } else if (AppConfig.localFiles) {
            // getImage() is taken as a file path when localFiles is set.
            uri = Uri.fromFile(new File(AppConfig.songs.get(AppConfig.currentIndex).getImage()));
        } else {
            // Otherwise getImage() is parsed as an integer album id; a non-numeric value throws
            // NumberFormatException.
            uri = new AppUiHelper(context).getAlbumArtUri(Integer.parseInt( AppConfig.songs.get(AppConfig.currentIndex).getImage()));
        }

        // Load the widget image with Picasso
        Picasso.get()
                .load(uri)
                .centerCrop()
                .resize(imageSize, imageSize)
                .into(coverTarget = new FallbackPaletteLoadCallback(this, context, views, service, appWidgetIds));
    }

    /**
     * The cover and title area open SplashActivity. Previous, play/pause and next each send a
     * PlayerService action through buildActionIntent.
     */
    private void setupClickIntents(final Context context, final RemoteViews views) {
        ComponentName service = new ComponentName(context, PlayerService.class);

        Intent launchIntent = new Intent(context, SplashActivity.class);
        // NEW_TASK lets the activity start from outside an activity context; CLEAR_TOP reuses an
        // existing SplashActivity.
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Pending intends
        PendingIntent intentLaunchApp;
        // FLAG_IMMUTABLE is only available from API 23, so older versions pass 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            intentLaunchApp = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            intentLaunchApp = PendingIntent.getActivity(context, 0, launchIntent, 0);
        }

        // then setup the onclick pending intents in the bundle
        views.setOnClickPendingIntent(R.id.widget_image, intentLaunchApp);
        views.setOnClickPendingIntent(R.id.media_titles, intentLaunchApp);

        // Buttons
        // then onclick intents
        views.setOnClickPendingIntent(R.id.button_prev, buildActionIntent(context, "action.ACTION_PREVIOUS", service));
        views.setOnClickPendingIntent(R.id.button_toggle_play_pause, buildActionIntent(context, "action.ACTION_TOGGLE_W", service));
        views.setOnClickPendingIntent(R.id.button_next, buildActionIntent(context, "action.ACTION_NEXT", service));
    }

    // Give the cover callbacks access to the protected bitmap helpers
    static Bitmap iconBitmap(Drawable drawable, float sizeMultiplier) {
        return BaseWidgetProvider.scaleBitmap(drawable, sizeMultiplier);
    }

    /**
     * Radii are passed through in the order top-left, top-right, bottom-left, bottom-right.
     */
    static Bitmap coverBitmap(Drawable drawable, int width, int height, float topLeft, float topRight, float bottomLeft, float bottomRight) {
        return BaseWidgetProvider.roundBitmap(drawable, width, height, topLeft, topRight, bottomLeft, bottomRight);
    }

    @Override
    protected void setupWidget(Context context, int[] appWidgetIds) {
        // Initial state: default-colored icons and hidden text, pushed before any cover exists.
        final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.app_widget_small);

        // INVISIBLE keeps the text area's space until track data arrives.
        views.setViewVisibility(R.id.media_titles, View.INVISIBLE);

        views.setImageViewBitmap(R.id.button_next, BaseWidgetProvider.scaleBitmap(
                BitmapUtils.getTintedDrawable(context, R.drawable.ic_skip_next, ColorUtils.getIconColor(context, true)), 1f));
        views.setImageViewBitmap(R.id.button_prev, BaseWidgetProvider.scaleBitmap(
                BitmapUtils.getTintedDrawable(context, R.drawable.ic_skip_previous, ColorUtils.getIconColor(context, true)), 1f));
        views.setImageViewBitmap(R.id.button_toggle_play_pause, BaseWidgetProvider.scaleBitmap(
                BitmapUtils.getTintedDrawable(context, R.drawable.ic_play_arrow, ColorUtils.getIconColor(context, true)), 1f));

        setupClickIntents(context, views);

        // Pushed at once; the cover only appears after a later updateWidget.
        pushUpdate(context, appWidgetIds, views);
    }

    @Override
    public void updateWidget(final PlayerService service, final int[] appWidgetIds) {
        // Fresh views each time; the icons for these views are added by the cover callback before
        // it pushes.
        final RemoteViews views = new RemoteViews(service.getPackageName(), R.layout.app_widget_small);

        // Reads currentIndex only when songs is non-empty, and currentIndex must then be a valid
        // index.
        if (!AppConfig.songs.isEmpty()) {
            views.setViewVisibility(R.id.media_titles, View.VISIBLE);
            // set the title and the artist
            views.setTextViewText(R.id.title, AppConfig.songs.get(AppConfig.currentIndex).getTitle());
            views.setTextViewText(R.id.text, AppConfig.songs.get(AppConfig.currentIndex).getArtist());
            // The separator gets a bullet only when there is track text.
            views.setTextViewText(R.id.text_separator, "•");
        } else {
            // GONE frees the text area's space when there is no track, and the separator is
            // emptied.
            views.setViewVisibility(R.id.media_titles, View.GONE);
            views.setTextViewText(R.id.text_separator, "");
        }

        setupClickIntents(service, views);

        // Load cover dimension
        if (imageSize == 0)
            imageSize = service.getResources().getDimensionPixelSize(R.dimen.app_widget_small_image_size);
        // Reads the card's radius dimension; like imageSize, it is read once and zero means
        // unread.
        if (cornerRadius == 0)
            cornerRadius = service.getResources().getDimension(R.dimen.app_widget_card_radius);

        // apply the correct cover and the colors to the widget
        final Context context = service.getApplicationContext();
        // The callbacks receive this application context and use it for pushUpdate and the
        // default icon color.
        service.postToMainThread(() -> loadCover(context, views, service, appWidgetIds));
    }
}
