/*
 * Receives online cover requests from BigWidget, and BigWidget also calls its failure callback
 * directly when the playlist is empty. A loaded bitmap fills the cover image and a failure
 * restores the default night cover; either way the views are pushed to the stored ids.
 */
package app.widget;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.RemoteViews;

import com.alrerix.music7080.R;
import com.alrerix.music7080.activity.PlayerService;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

class BigUrlTarget implements Target {
    final BigWidget widget;
    final RemoteViews remoteViews;
    final PlayerService playerService;
    final int[] ids;

    BigUrlTarget(BigWidget widget, RemoteViews remoteViews, PlayerService playerService, int[] ids) {
        this.widget = widget;
        this.remoteViews = remoteViews;
        this.playerService = playerService;
        this.ids = ids;
    }

    /**
     * A null bitmap, as sent by onBitmapFailed, selects the drawable resource instead of a bitmap.
     * The same RemoteViews object is then pushed.
     */
    private void applyBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            remoteViews.setImageViewResource(R.id.widget_image, R.drawable.default_song_night);
        } else {
            remoteViews.setImageViewBitmap(R.id.widget_image, bitmap);
        }
        widget.pushUpdate(playerService, ids, remoteViews);
    }

    @Override
    public void onBitmapFailed(Exception e, Drawable drawable) {
        applyBitmap(null);
    }

    @Override
    public void onPrepareLoad(Drawable drawable) {

    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        applyBitmap(bitmap);
    }
}
