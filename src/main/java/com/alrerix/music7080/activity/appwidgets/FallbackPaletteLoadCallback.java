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
 * Target used after the current song's cover has been looked at. It colors the control icons from
 * the image, then pushes the icons and the cover together.
 */
class FallbackPaletteLoadCallback implements Target {

    final AppWidgetSmall widget;
    final Context context;
    final RemoteViews views;
    final PlayerService service;
    final int[] appWidgetIds;

    FallbackPaletteLoadCallback(AppWidgetSmall widget,final Context context, final RemoteViews views, final PlayerService service, final int[] appWidgetIds) {
        this.widget = widget;
        this.context = context;
        this.views = views;
        this.service = service;
        this.appWidgetIds = appWidgetIds;
    }

    /**
     * getVibrantColor gets the default icon color (used when there is no vibrant swatch), and its
     * result is passed to getMutedColor to pick the icon color.
     */
    private void applyPalette(final Bitmap bitmap, final Context context, final Palette palette) {
        final int defaultColor = ColorUtils.getIconColor(context, true);
        final int vibrantColor = palette.getVibrantColor(defaultColor);
        final int iconColor = palette.getMutedColor(vibrantColor);
        applyWidgetImage(bitmap, iconColor);
    }

    /**
     * One color tints all three icons. The cover keeps its left corners at cornerRadius and its
     * right corners square (0). The single pushUpdate at the end sends everything at once, so
     * it must stay after the cover is set.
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
     * A failed load still updates the widget, with default-colored icons and a null bitmap given
     * to fitBitmap.
     */
    @Override
    public void onBitmapFailed(final Exception e,  final Drawable errorDrawable) {
        applyWidgetImage(null, ColorUtils.getIconColor(context, true));
    }

    @Override
    public void onPrepareLoad(  final Drawable placeHolderDrawable) {

    }

    @Override
    public void onBitmapLoaded(final Bitmap bitmap,  final Picasso.LoadedFrom from) {
        // Nothing is pushed until the listener passed to generate() calls applyPalette.
        Palette.from(bitmap).generate(palette -> applyPalette(bitmap, context, palette));
    }
}
