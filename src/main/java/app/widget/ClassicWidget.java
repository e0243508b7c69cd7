/*
 * Drives the compact card widget from AppConfig's playlist and play state. setupWidget pushes a
 * first layout with the default cover, hidden titles, tinted icons and click intents. updateWidget
 * rebuilds the layout and loads the card size and corner radius into static fields once. It then
 * posts loadCover to the main thread, where the Picasso target picked by song source colors the
 * card, rounds the cover with those static values and makes the push. iconBitmap and roundedCover
 * expose the base class's bitmap helpers to those targets.
 */
package app.widget;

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

import appwidget.BaseWidgetProvider;
import model.Song;

import java.io.File;
import java.util.ArrayList;

public class ClassicWidget extends BaseWidgetProvider {
    private static ClassicWidget instance;
    // Picasso holds its targets weakly; this keeps the latest cover target from being collected while it loads.
    private Target coverTarget;
    /**
     * Zero until the first updateWidget reads the card image dimension; loadCover and the targets
     * depend on it being set.
     */
    static int imageSize;
    /**
     * Also read once in updateWidget; the targets pass it as the radius for the left corners.
     */
    static float cornerRadius;

    //    单例模式
    public static synchronized ClassicWidget getInstance() {
        if (instance == null) {
            instance = new ClassicWidget();
        }
        return instance;
    }


    //    加载专辑封面
    private void loadCover(Context context, RemoteViews views, PlayerService service, int[] widgetIds) {
        /*加载封面和调色板*/
        if (AppConfig.songs.isEmpty()) {
            // No song: pushed with the default cover and colors, as after a failed load
            new ClassicUrlTarget(this, context, views, service, widgetIds).onBitmapFailed(null, null);
        } else if (AppConfig.usesRemoteSource) {
            // Online songs load from getImage, center-cropped into an imageSize square. imageSize
            // must already be set, as updateWidget does before posting.
            Picasso.get().load(AppConfig.songs.get(AppConfig.currentIndex).getImage())
                    .centerCrop()
                    .resize(imageSize, imageSize)
                    .into(coverTarget = new ClassicUrlTarget(this, context, views, service, widgetIds));

        } else {
            // Local data is a file path or a numeric id. The id form throws NumberFormatException
            // if getImage is not a number.
            Uri uri = AppConfig.localFiles ? Uri.fromFile(new File(AppConfig.songs.get(AppConfig.currentIndex).getImage()))
                    : new AppUiHelper(context).getAlbumArtUri(Integer.parseInt(AppConfig.songs.get(AppConfig.currentIndex).getImage()));
            // Local covers use ClassicFileTarget. centerCrop needs the size that resize gives, and
            // unlike in BigWidget no placeholder is set.
            Picasso.get().load(uri)
                    .centerCrop()
                    .resize(imageSize, imageSize)
                    .into(coverTarget = new ClassicFileTarget(this, context, views, service, widgetIds));
        }
    }

    // 供封面加载回调访问基类的位图方法
    static Bitmap iconBitmap(Drawable drawable, float scale) {
        return scaleBitmap(drawable, scale);
    }

    static Bitmap roundedCover(Drawable drawable, int width, int height,
                               float topLeft, float topRight, float bottomLeft, float bottomRight) {
        return roundBitmap(drawable, width, height, topLeft, topRight, bottomLeft, bottomRight);
    }

    /*绑定点击监听器*/
    private void setClickIntents(Context context, RemoteViews views) {
        // Same wiring as the big widget: the cover and titles open SplashActivity, and the three
        // buttons send action strings to PlayerService.
        ComponentName serviceName = new ComponentName(context, PlayerService.class);
        Intent openPlayerIntent = new Intent(context, SplashActivity.class);
        openPlayerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent openApp;
        // FLAG_IMMUTABLE does not exist before API 23, so older versions pass flags of 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            openApp = PendingIntent.getActivity(context, 0, openPlayerIntent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            openApp = PendingIntent.getActivity(context, 0, openPlayerIntent, 0);
        }

        views.setOnClickPendingIntent(R.id.widget_image, openApp);
        views.setOnClickPendingIntent(R.id.media_titles, openApp);

        views.setOnClickPendingIntent(R.id.button_prev, buildActionIntent(context, "action.ACTION_PREVIOUS", serviceName));
        views.setOnClickPendingIntent(R.id.button_toggle_play_pause, buildActionIntent(context, "action.ACTION_TOGGLE_W", serviceName));
        views.setOnClickPendingIntent(R.id.button_next, buildActionIntent(context, "action.ACTION_NEXT", serviceName));
    }

    /*初始化ClassicWidget*/
    @Override
    protected void setupWidget(final Context context, final int[] widgetIds) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.app_widget_classic);

        // INVISIBLE holds the title space; updateWidget later makes it VISIBLE or, for an empty
        // playlist, GONE.
        views.setViewVisibility(R.id.media_titles, View.INVISIBLE);

        views.setImageViewResource(R.id.widget_image, R.drawable.default_song_night);

        Drawable next = BitmapUtils.getTintedDrawable(context, R.drawable.ic_skip_next, ColorUtils.getIconColor(context, false));
        Drawable prev = BitmapUtils.getTintedDrawable(context, R.drawable.ic_skip_previous, ColorUtils.getIconColor(context, false));
        Drawable toggle = BitmapUtils.getTintedDrawable(context, R.drawable.ic_play_arrow, ColorUtils.getIconColor(context, false));

        // The toggle starts as play because no play state is read at setup.
        views.setImageViewBitmap(R.id.button_next, scaleBitmap(next, 1f));
        views.setImageViewBitmap(R.id.button_prev, scaleBitmap(prev, 1f));
        views.setImageViewBitmap(R.id.button_toggle_play_pause, scaleBitmap(toggle,1f));

        setClickIntents(context, views);
        // No cover is loaded here, so this is the only push setupWidget makes.
        pushUpdate(context, widgetIds, views);
    }

    /*更新ClassicWidget*/
    @Override
    public void updateWidget(final PlayerService service, final int[] widgetIds) {
        // A new RemoteViews each time means every view must be set again below.
        RemoteViews views = new RemoteViews(service.getPackageName(), R.layout.app_widget_classic);
        ArrayList<Song> playlist = AppConfig.songs;
        // Titles come from currentIndex, which must be within the playlist when the playlist is
        // not empty.
        if (!playlist.isEmpty()) {
            views.setViewVisibility(R.id.media_titles, View.VISIBLE);
            views.setTextViewText(R.id.title, playlist.get(AppConfig.currentIndex).getTitle());
            views.setTextViewText(R.id.text, playlist.get(AppConfig.currentIndex).getArtist());
        } else {
            views.setViewVisibility(R.id.media_titles, View.GONE);
        }

//        更新封面
        views.setImageViewResource(R.id.widget_image, R.drawable.default_song_night);
        // Pause is shown while playing and the play arrow otherwise; the target redraws this icon
        // when the cover arrives.
        int iconRes = PlayerService.isPlaying() ? R.drawable.ic_pause_mini : R.drawable.ic_play_arrow;
        Drawable toggle = BitmapUtils.getTintedDrawable(service, iconRes, ColorUtils.getIconColor(service, false));
        Drawable next = BitmapUtils.getTintedDrawable(service, R.drawable.ic_skip_next, ColorUtils.getIconColor(service, false));
        Drawable prev = BitmapUtils.getTintedDrawable(service, R.drawable.ic_skip_previous, ColorUtils.getIconColor(service, false));

        views.setImageViewBitmap(R.id.button_toggle_play_pause, scaleBitmap(toggle, 1f));
        views.setImageViewBitmap(R.id.button_next, scaleBitmap(next, 1f));
        views.setImageViewBitmap(R.id.button_prev, scaleBitmap(prev, 1f));

//        更新点击监听器
        setClickIntents(service, views);
        // Static and checked for zero, so the resource is read on the first update and kept for
        // every later one.
        if (imageSize == 0) {
            imageSize = service.getResources().getDimensionPixelSize(R.dimen.app_widget_card_image_size);
        }
        // Same lazy read for the radius; if the dimension resolves to 0, it is simply read again
        // on each update.
        if (cornerRadius == 0f) {
            cornerRadius = service.getResources().getDimension(R.dimen.app_widget_card_radius);
        }

        // The targets keep this context for defaultColor and pushUpdate.
        Context applicationContext = service.getApplicationContext();
        // The views are not pushed here; the target's applyColors pushes them once the cover loads
        // or fails.
        service.postToMainThread(() -> loadCover(applicationContext, views, service, widgetIds));
    }
}
