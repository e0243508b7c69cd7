/*
 * Finishes a ClassicWidget update once a local cover has loaded. A loaded bitmap goes to Palette,
 * whose asynchronous result picks the card background. A failure skips that step and uses the
 * default color with no bitmap. Both routes end in applyColors, which redraws the transport icons
 * for the current play state, sets the rounded cover and background, and pushes the views using
 * the stored context.
 */
package app.widget;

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

class ClassicFileTarget implements Target {
    final ClassicWidget widget;
    final Context context;
    final RemoteViews remoteViews;
    final PlayerService playerService;
    final int[] ids;

    ClassicFileTarget(ClassicWidget widget, Context context, RemoteViews remoteViews, PlayerService playerService, int[] ids) {
        this.widget = widget;
        this.context = context;
        this.remoteViews = remoteViews;
        this.playerService = playerService;
        this.ids = ids;
    }

    /**
     * A palette without a vibrant swatch gives the default color.
     */
    private void applyPalette(Bitmap bitmap,Context context, Palette palette) {
        // Falls back to the default color when there is no vibrant color, then goes through
        // getMutedColor.
        final int bgColor = palette.getMutedColor(palette.getVibrantColor(ColorUtils.defaultColor(context, true)));
        // A muted swatch wins even when a vibrant one exists. Only when there is no muted swatch
        // does the vibrant color, or else the default, become the background.
        applyColors(bitmap,bgColor);
    }

    private void applyColors(Bitmap bitmap, int backgroundColor) {
//        设置图标颜色
        final int iconRes = PlayerService.isPlaying() ? R.drawable.ic_pause_mini : R.drawable.ic_play_arrow;
        // Play state is read now, when the load finishes, not when updateWidget ran.
        remoteViews.setImageViewBitmap(R.id.button_toggle_play_pause,
                ClassicWidget.iconBitmap(BitmapUtils.getTintedDrawable(playerService, iconRes, ColorUtils.getIconColor(playerService, false)), 1f));

        remoteViews.setImageViewBitmap(R.id.button_next, ClassicWidget.iconBitmap(BitmapUtils.getTintedDrawable(playerService,
                R.drawable.ic_skip_next, ColorUtils.getIconColor(playerService, false)), 1f));

        remoteViews.setImageViewBitmap(R.id.button_prev, ClassicWidget.iconBitmap(BitmapUtils.getTintedDrawable(playerService,
                R.drawable.ic_skip_previous, ColorUtils.getIconColor(playerService, false)), 1f));

        // Radius values go to the top-left and bottom-left arguments only, so just the cover's
        // left side is rounded, in an imageSize square.
        Bitmap finalBitmap = ClassicWidget.roundedCover(widget.fitBitmap(playerService.getResources(),bitmap), ClassicWidget.imageSize, ClassicWidget.imageSize,
                ClassicWidget.cornerRadius, 0, ClassicWidget.cornerRadius, 0);
        remoteViews.setImageViewBitmap(R.id.widget_image, finalBitmap);
        // setInt calls setBackgroundColor on the content view when the widget host applies these
        // views.
        remoteViews.setInt(R.id.content, "setBackgroundColor", backgroundColor);

        widget.pushUpdate(context, ids, remoteViews);
    }

    @Override
    public void onBitmapFailed(Exception e, Drawable drawable) {
        applyColors(null,ColorUtils.defaultColor(context, true));
    }

    @Override
    public void onPrepareLoad(Drawable drawable) {

    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        // generate returns at once and calls the listener later, so the push comes from that
        // callback.
        Palette.from(bitmap).generate(palette -> applyPalette(bitmap,context, palette));
    }
}
