/*
 * Drives a player widget that shows the current title and the transport buttons, with no cover
 * loading. setupWidget pushes tinted icons and click intents at once. updateWidget sets the title
 * from AppConfig, then posts updateViews to the main thread. updateViews draws the icons for the
 * current play state, wires the clicks and makes the push, so a new title appears only once that
 * posted call runs.
 */
package app.widget;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import com.alrerix.music7080.R;
import com.alrerix.music7080.activity.PlayerService;
import com.alrerix.music7080.activity.SplashActivity;
import com.alrerix.music7080.utils.BitmapUtils;
import com.alrerix.music7080.utils.ColorUtils;
import com.alrerix.music7080.utils.AppConfig;

import appwidget.BaseWidgetProvider;
import model.Song;

import java.util.ArrayList;

public class TextWidget extends BaseWidgetProvider {
    /**
     * Created lazily by the synchronized getInstance.
     */
    private static TextWidget instance;

    public static synchronized TextWidget getInstance() {
        if (instance == null) {
            instance = new TextWidget();
        }
        return instance;
    }

    private void updateViews(Context context, RemoteViews views, PlayerService service, int[] widgetIds) {
        // The icon color is computed once and reused for all three buttons.
        int iconColor = ColorUtils.getIconColor(context, false);
        // Playing shows pause; stopped shows the play arrow.
        int iconRes = PlayerService.isPlaying() ? R.drawable.ic_pause_mini : R.drawable.ic_play_arrow;

        views.setImageViewBitmap(R.id.button_toggle_play_pause,
                scaleBitmap(BitmapUtils.getTintedDrawable(service, iconRes, iconColor), 1f));
        views.setImageViewBitmap(R.id.button_next,
                scaleBitmap(BitmapUtils.getTintedDrawable(service, R.drawable.ic_skip_next, iconColor), 1f));
        views.setImageViewBitmap(R.id.button_prev,
                scaleBitmap(BitmapUtils.getTintedDrawable(service, R.drawable.ic_skip_previous, iconColor), 1f));

        // Intents go onto the same views that already carry the title, so one push covers both.
        setClickIntents(context, views);
        pushUpdate(context, widgetIds, views);
    }

    private void setClickIntents(Context context, RemoteViews views) {
        ComponentName serviceName = new ComponentName(context, PlayerService.class);
        Intent openPlayerIntent = new Intent(context, SplashActivity.class);
        openPlayerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent openApp;
        // FLAG_IMMUTABLE needs API 23 or later; earlier versions pass 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            openApp = PendingIntent.getActivity(context, 0, openPlayerIntent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            openApp = PendingIntent.getActivity(context, 0, openPlayerIntent, 0);
        }

        // Only the titles open SplashActivity; the transport buttons send action strings to
        // PlayerService.
        views.setOnClickPendingIntent(R.id.media_titles, openApp);
        views.setOnClickPendingIntent(R.id.button_prev, buildActionIntent(context, "action.ACTION_PREVIOUS", serviceName));
        views.setOnClickPendingIntent(R.id.button_toggle_play_pause, buildActionIntent(context, "action.ACTION_TOGGLE_W", serviceName));
        views.setOnClickPendingIntent(R.id.button_next, buildActionIntent(context, "action.ACTION_NEXT", serviceName));
    }

    @Override
    protected void setupWidget(final Context context, final int[] widgetIds) {
        // The title is not set here, so it keeps whatever the layout defines until the first
        // updateWidget.
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.app_widget_text);

        views.setImageViewBitmap(R.id.button_next,
                scaleBitmap(BitmapUtils.getTintedDrawable(context, R.drawable.ic_skip_next, ColorUtils.getIconColor(context, false)), 1f));
        views.setImageViewBitmap(R.id.button_prev,
                scaleBitmap(BitmapUtils.getTintedDrawable(context, R.drawable.ic_skip_previous, ColorUtils.getIconColor(context, false)), 1f));
        views.setImageViewBitmap(R.id.button_toggle_play_pause,
                scaleBitmap(BitmapUtils.getTintedDrawable(context, R.drawable.ic_play_arrow, ColorUtils.getIconColor(context, false)), 1f));

        setClickIntents(context, views);
        // Pushed directly, since nothing is loaded asynchronously at setup.
        pushUpdate(context, widgetIds, views);
    }

    @Override
    public void updateWidget(final PlayerService service, final int[] widgetIds) {
        // A fresh RemoteViews per update; updateViews adds icons and intents before the push.
        RemoteViews views = new RemoteViews(service.getPackageName(), R.layout.app_widget_text);

        ArrayList<Song> playlist = AppConfig.songs;
        // An empty playlist shows AppConfig.defaultTitle instead of reading currentIndex.
        if (!playlist.isEmpty()) {
            views.setTextViewText(R.id.title, playlist.get(AppConfig.currentIndex).getTitle());
        } else {
            views.setTextViewText(R.id.title, AppConfig.defaultTitle);
        }

        setClickIntents(service, views);
        // The application context, not the service, is used for the icon color, the intents and
        // the push.
        Context applicationContext = service.getApplicationContext();
        // Icons and the push are deferred to the main thread; the captured views carry the title
        // set above.
        service.postToMainThread(() -> updateViews(applicationContext, views, service, widgetIds));
    }
}
