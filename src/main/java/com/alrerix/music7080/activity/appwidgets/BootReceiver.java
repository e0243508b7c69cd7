/*
 * Starts PlayerService when the broadcast arrives and at least one home-screen widget exists, so
 * the widgets can be refreshed. It asks AppWidgetManager for instances of five providers, stopping
 * at the first that has any. It only starts the service below API 26; on newer versions the
 * receiver does nothing.
 */
package com.alrerix.music7080.activity.appwidgets;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.alrerix.music7080.activity.PlayerService;

import app.widget.BigWidget;
import app.widget.ClassicWidget;
import app.widget.TextWidget;

//开机启动接收广播
public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // start the service on boot for updating the widgets if any active
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // The || chain stops at the first provider with a non-zero id count, so later lookups are
        // skipped.
        if (appWidgetManager.getAppWidgetIds(new ComponentName(context, BigWidget.class)).length > 0
                || appWidgetManager.getAppWidgetIds(new ComponentName(context, ClassicWidget.class)).length > 0
                || appWidgetManager.getAppWidgetIds(new ComponentName(context, AppWidgetSmall.class)).length > 0
                || appWidgetManager.getAppWidgetIds(new ComponentName(context, AppWidgetCard.class)).length > 0
                || appWidgetManager.getAppWidgetIds(new ComponentName(context, TextWidget.class)).length > 0) {
            Intent serviceIntent = new Intent(context, PlayerService.class);
            // Below API 26 a plain startService is used; from API 26 on, no service is started
            // here.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) { // Android 8.0
                context.startService(serviceIntent);
            }
        }
    }

}
