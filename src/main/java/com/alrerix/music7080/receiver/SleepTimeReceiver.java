/*
 * Ends a sleep timer when its broadcast arrives: if the "setting" preferences say a timer is on,
 * it clears the stored timer, asks a running PlayerService to stop, and shows a warning toast
 * either way; with no timer on it does nothing.
 */
package com.alrerix.music7080.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alrerix.music7080.activity.PlayerService;
import com.alrerix.music7080.utils.AppPreferences;
import com.alrerix.music7080.utils.AppUiHelper;

import timber.log.Timber;

public class SleepTimeReceiver extends BroadcastReceiver {
    private final String className = getClass().getName();
    AppPreferences preferences;
    @Override
    public void onReceive(Context context, Intent intent) {
        preferences = new AppPreferences(context);
        try {
            if (Boolean.TRUE.equals(preferences.isTimerOn())) {
                // The timer is cleared before playback is stopped, so isTimerOn already reads
                // false even if the stop request or the toast then throws.
                preferences.saveSleepTimer(false, 0, 0);
                if (PlayerService.getInstance() != null) {
                    Intent playbackService = new Intent(context, PlayerService.class);
                    playbackService.setAction("action.ACTION_STOP");
                    context.startService(playbackService);
                    AppUiHelper.showWarningToast(context, "Time End Stop Audio");
                } else {
                    AppUiHelper.showWarningToast(context, "Time End Stop Audio");
                }
            }
        } catch (Exception e) {
            Timber.tag(className).e("%s", e.getMessage());
        }
    }

}
