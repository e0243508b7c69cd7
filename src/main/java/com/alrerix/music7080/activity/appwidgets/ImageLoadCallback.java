/*
 * Picasso target used by the card widget for the launcher-icon load. A loaded bitmap becomes the
 * cover; a failure shows default_song_light. The held RemoteViews are then pushed to the given
 * ids.
 */
package com.alrerix.music7080.activity.appwidgets;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.RemoteViews;

import com.alrerix.music7080.R;
import com.alrerix.music7080.activity.PlayerService;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

class ImageLoadCallback implements Target {

    /**
     * pushUpdate is called on this provider; views, service and ids come from the updateWidget
     * that started the load.
     */
    final AppWidgetCard widget;
    final RemoteViews views;
    final PlayerService service;
    final int[] appWidgetIds;

    ImageLoadCallback(AppWidgetCard widget,final RemoteViews views, final PlayerService service, final int[] appWidgetIds) {
        this.widget = widget;
        this.views = views;
        this.service = service;
        this.appWidgetIds = appWidgetIds;
    }

    /**
     * A null bitmap stands for failure and shows the default resource; in both cases the push
     * follows.
     */
    private void showBitmap(final Bitmap bitmap) {
        if (bitmap == null)
            views.setImageViewResource(R.id.widget_image, R.drawable.default_song_light);
        else
            views.setImageViewBitmap(R.id.widget_image, bitmap);
        // The push uses service as its Context.
        widget.pushUpdate(service, appWidgetIds, views);
    }

    @Override
    public void onBitmapFailed( final Exception e,  final Drawable errorDrawable) {
        showBitmap(null);
    }

    @Override
    public void onPrepareLoad( Drawable placeHolderDrawable) {

    }

    @Override
    public void onBitmapLoaded( final Bitmap bitmap,  final Picasso.LoadedFrom from) {
        showBitmap(bitmap);
    }
}
