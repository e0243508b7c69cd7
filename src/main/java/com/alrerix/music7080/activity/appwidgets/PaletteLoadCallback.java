package com.alrerix.music7080.activity.appwidgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.RemoteViews;

import com.alrerix.music7080.R;
import com.alrerix.music7080.activity.PlayerService;
import com.alrerix.music7080.utils.BitmapUtils;
import com.alrerix.music7080.utils.ColorUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import androidx.palette.graphics.Palette;

/**
 * Target used when the default cover is requested. It tints the control icons from the loaded
 * image before pushing the views.
 */
class PaletteLoadCallback implements Target {

    final AppWidgetSmall widget;
    final Context context;
    final RemoteViews views;
    final PlayerService service;
    final int[] appWidgetIds;

    PaletteLoadCallback(AppWidgetSmall widget ,final Context context, final RemoteViews views, final PlayerService service, final int[] appWidgetIds) {
        this.widget = widget;
        this.context = context;
        this.views = views;
        this.service = service;
        this.appWidgetIds = appWidgetIds;
    }

    /**
     * The icon color is getMutedColor of getVibrantColor's result, and getVibrantColor is given the
     * default icon color (used when there is no vibrant swatch).
     */
    private void applyPalette(final Bitmap bitmap, final Context context, final Palette palette) {
        final int defaultColor = ColorUtils.getIconColor(context, true);
        final int vibrantColor = palette.getVibrantColor(defaultColor);
        final int iconColor = palette.getMutedColor(vibrantColor);
        applyWidgetImage(bitmap, iconColor);
    }

    /**
     * All three icons get the same color. The cover is rounded on the left only: with cornerRadius
     * 8 the radii are 8, 0, 8, 0 for top-left, top-right, bottom-left and bottom-right.
     * pushUpdate must stay last so one push carries both the icons and the cover.
     */
    private void applyWidgetImage(final Bitmap bitmap,final int color) {
        int icon = PlayerService.isPlaying() ? R.drawable.ic_pause_mini : R.drawable.ic_play_arrow;
        views.setImageViewBitmap(R.id.button_toggle_play_pause, AppWidgetSmall.iconBitmap(
                BitmapUtils.getTintedDrawable(service,icon, color), 1f));
        views.setImageViewBitmap(R.id.button_next, AppWidgetSmall.iconBitmap(
                BitmapUtils.getTintedDrawable(service, R.drawable.ic_skip_next, color), 1f));
        views.setImageViewBitmap(R.id.button_prev, AppWidgetSmall.iconBitmap(
                BitmapUtils.getTintedDrawable(service, R.drawable.ic_skip_previous, color), 1f));
        // Set widget cover
        final Bitmap cover = AppWidgetSmall.coverBitmap(
                widget.fitBitmap(service.getResources(), bitmap),
                AppWidgetSmall.imageSize,
                AppWidgetSmall.imageSize,
                AppWidgetSmall.cornerRadius,
                0.f,
                AppWidgetSmall.cornerRadius,
                0.f);
        views.setImageViewBitmap(R.id.widget_image, cover);
        widget.pushUpdate(context, appWidgetIds, views);
    }

    /**
     * On failure, the icons use the default icon color and a null bitmap is handed to
     * fitBitmap.
     */
    @Override
    public void onBitmapFailed(final Exception e,  final Drawable errorDrawable) {
        applyWidgetImage(null, ColorUtils.getIconColor(context, true));
    }

    /**
     * Left empty, so the widget keeps its current content until a result arrives.
     */
    @Override
    public void onPrepareLoad(  final Drawable placeHolderDrawable) {

    }

    @Override
    public void onBitmapLoaded(final Bitmap bitmap,  final Picasso.LoadedFrom from) {
        // applyPalette runs only when the listener given to generate() is called, so the widget is not
        // updated before then.
        Palette.from(bitmap).generate(palette -> applyPalette(bitmap, context, palette));
    }
}
