/*
 * Picasso target for the card widget. It puts the loaded bitmap, or the default song image when
 * loading fails, into the held RemoteViews, then pushes them to the given widget ids.
 */
package com.alrerix.music7080.activity.appwidgets;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.RemoteViews;

import com.alrerix.music7080.R;
import com.alrerix.music7080.activity.PlayerService;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

class FallbackImageLoadCallback implements Target {

    /**
     * Provider whose pushUpdate sends the views; the other fields are the state captured when the
     * load began.
     */
    final AppWidgetCard widget;
    final RemoteViews views;
    final PlayerService service;
    final int[] appWidgetIds;

    FallbackImageLoadCallback(AppWidgetCard widget,final RemoteViews views, final PlayerService service, final int[] appWidgetIds) {
        this.widget = widget;
        this.views = views;
        this.service = service;
        this.appWidgetIds = appWidgetIds;
    }

    /**
     * A null bitmap means failure and switches to the default_song_light resource; either way the
     * update is pushed.
     */
    private void showBitmap(final Bitmap bitmap) {
        if (bitmap == null)
            views.setImageViewResource(R.id.widget_image, R.drawable.default_song_light);
        else
            views.setImageViewBitmap(R.id.widget_image, bitmap);
        // service is passed as the Context for the push.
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
