/*
 * Gives every widget kind the same update path. onUpdate draws a first layout through setupWidget
 * and then sends a local broadcast that names the widget kind and its ids. notifyChange and
 * pushUpdate send redrawn RemoteViews to all placed widgets of the calling subclass, found by its
 * ComponentName. The static helpers draw drawables into bitmaps, because RemoteViews can carry a
 * bitmap but not a Drawable.
 */
package appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.content.res.ResourcesCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alrerix.music7080.R;
import com.alrerix.music7080.activity.PlayerService;

import java.util.Locale;

/**
 * Base of the home-screen widgets. A new widget gets its first layout from setupWidget and asks
 * a running PlayerService for the current song; PlayerService calls notifyChange whenever the
 * song or the playing state changes.
 */
public abstract class BaseWidgetProvider extends AppWidgetProvider {
    /**
     * Only this action and QUEUE_CHANGED make notifyChange redraw; any other action string is
     * ignored.
     */
    public static final String META_CHANGED = "com.alrerix.music7080.metachanged";
    public static final String QUEUE_CHANGED = "com.alrerix.music7080.queuechanged";

    /**
     * Runs before the broadcast in onUpdate, so a widget still shows a layout when no
     * PlayerService hears the request.
     */
    protected abstract void setupWidget(Context context, int[] widgetIds);

    /**
     * notifyChange passes null ids, and pushUpdate turns null into every placed widget of this
     * kind.
     */
    public abstract void updateWidget(PlayerService service, int[] widgetIds);

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        setupWidget(context, appWidgetIds);
        // PlayerService's appWidgetUpdateReceiver; names: app_widget_big, _classic, _text, _card, _small
        String name = "app_widget_" + getClass().getSimpleName().replace("AppWidget", "").replace("Widget", "").toLowerCase(Locale.ROOT);
        Intent intent = new Intent("com.alrerix.music7080.appwidgetupdate");
        intent.putExtra("com.alrerix.music7080app_widget_name", name);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        // A local broadcast reaches only receivers registered in this process, so if PlayerService
        // is not running nobody answers and the setupWidget layout stays.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /** Redraws every placed widget of this kind when the song, the queue or the playing state changed. */
    public void notifyChange(PlayerService service, String action) {
        // The ids are only counted here, to skip the redraw when none of this kind are placed.
        int[] ids = AppWidgetManager.getInstance(service).getAppWidgetIds(new ComponentName(service, getClass()));
        if (ids.length > 0 && (META_CHANGED.equals(action) || QUEUE_CHANGED.equals(action))) {
            updateWidget(service, null);
        }
    }

    /** Null ids: every placed widget of this kind. */
    public void pushUpdate(Context context, int[] widgetIds, RemoteViews views) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        if (widgetIds == null) {
            // The lookup uses the runtime subclass, so each widget kind updates only its own
            // instances.
            widgetIds = manager.getAppWidgetIds(new ComponentName(context, getClass()));
        }
        manager.updateAppWidget(widgetIds, views);
    }

    /** Sends the action to PlayerService. */
    protected PendingIntent buildActionIntent(Context context, String action, ComponentName serviceName) {
        Intent intent = new Intent(action);
        intent.setComponent(serviceName);
        // From API 26 a service started from the background must be started as a foreground
        // service, so getForegroundService is used there. All actions share request code 0 but
        // differ in their Intent action, so their PendingIntents stay distinct.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return PendingIntent.getForegroundService(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        }
        return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    /** The drawable at its own size times sizeMultiplier. */
    protected static Bitmap scaleBitmap(Drawable drawable, float sizeMultiplier) {
        // Math.max keeps both sides at least 1, because createBitmap throws on zero. A drawable
        // with no intrinsic size reports -1, which also ends at 1. Example: a 24x24 icon at 1.5
        // gives 36x36.
        int width = Math.max(1, Math.round(drawable.getIntrinsicWidth() * sizeMultiplier));
        int height = Math.max(1, Math.round(drawable.getIntrinsicHeight() * sizeMultiplier));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The drawable stretched to width x height, each corner rounded by its own radius. */
    protected static Bitmap roundBitmap(Drawable drawable, int width, int height,
                                        float topLeft, float topRight, float bottomLeft, float bottomRight) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Path path = new Path();
        // Path takes an x/y radius pair per corner in clockwise order (top-left, top-right,
        // bottom-right, bottom-left), which is why bottomRight comes before bottomLeft.
        path.addRoundRect(new RectF(0, 0, width, height), new float[]{topLeft, topLeft, topRight, topRight,
                bottomRight, bottomRight, bottomLeft, bottomLeft}, Path.Direction.CW);
        // The clip is set before drawing, so the cut corners stay transparent in the ARGB_8888
        // bitmap.
        canvas.clipPath(path);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /** The cover as a drawable; no cover gives the default one. */
    public Drawable fitBitmap(Resources resources, Bitmap bitmap) {
        if (bitmap == null) {
            // A null theme resolves the default cover without theme attributes.
            return ResourcesCompat.getDrawable(resources, R.drawable.default_song_night, null);
        }
        return new BitmapDrawable(resources, bitmap);
    }
}
