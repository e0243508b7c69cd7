/*
 * Turns media-button broadcasts into playback commands for PlayerService. onReceive takes the
 * KeyEvent out of the intent and forwards each first key-down to a package-scoped service intent.
 * It then maps play and pause keys on key-down, and next, previous and headset hook on key-up, to
 * the send helpers, which start PlayerService with an action string.
 */
package com.alrerix.music7080.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.KeyEvent;

import androidx.core.content.ContextCompat;

import com.alrerix.music7080.activity.PlayerService;
import com.alrerix.music7080.utils.AppConfig;
import timber.log.Timber;

public class MediaButtonIntentReceiver extends BroadcastReceiver {
    private final String className = getClass().getName();

    private void sendToggle(Context context) {
        if (PlayerService.getInstance() != null) {
            Intent intent = new Intent(context, PlayerService.class);
            intent.setAction("action.ACTION_TOGGLE");
            context.startService(intent);
        }
    }

    /**
     * Sends nothing unless the player service instance exists, AppConfig.songs is non-empty and
     * AppConfig.isSkipLocked is false; sendPrevious applies the same three checks, while
     * sendToggle needs only the instance.
     */
    public void sendNext(Context context) {
        if (PlayerService.getInstance() != null) {
            if(!AppConfig.songs.isEmpty()){
                if(!AppConfig.isSkipLocked) {
                    Intent intent = new Intent(context, PlayerService.class);
                    intent.setAction("action.ACTION_NEXT");
                    context.startService(intent);
                }
            }
        }
    }

    public void sendPrevious(Context context) {
        if (PlayerService.getInstance() != null) {
            if(!AppConfig.songs.isEmpty()){
                if(!AppConfig.isSkipLocked) {
                    Intent intent = new Intent(context, PlayerService.class);
                    intent.setAction("action.ACTION_PREVIOUS");
                    context.startService(intent);
                }
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String intentAction = intent.getAction();
        if (!Intent.ACTION_MEDIA_BUTTON.equals(intentAction)) {
            return;
        }

        KeyEvent event;
        // From API 33 the typed getParcelableExtra overload is used, as the untyped one is
        // deprecated there; both yield null when the extra is missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT , KeyEvent.class);
        } else {
            event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        }

        if (event == null) {
            return;
        }

        int action = event.getAction();

        // Only the first ACTION_DOWN of a press is forwarded, so a held key that repeats sends one
        // intent; the hardware flag is true when either the event time or the down time is
        // positive. A play or pause press therefore both reaches this service and triggers the
        // toggle below.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            Intent i = new Intent("com.example.music7080.intents.PLAYBACK_SERVICE");
            i.setPackage(context.getPackageName());
            i.putExtra("com.example.music7080.MediaButtonReceiver.KEYCODE", event.getKeyCode());
            i.putExtra("com.example.music7080.MediaButtonReceiver.SOURCE", event.getSource());
            i.putExtra("com.example.music7080.MediaButtonReceiver.HARDWAREBUTTON", event.getEventTime() > 0 || event.getDownTime() > 0);
            try {
                // startForegroundService can throw when the platform refuses to start a service,
                // so the failure is logged instead of crashing the receiver.
                ContextCompat.startForegroundService(context, i);
            } catch (Exception e) {
                Timber.tag(className).e("%s", e.getMessage());
            }
        }

        // Only the play and pause keys toggle here, once per press; the others act when released.
        if (action == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0 && (event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                || event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY || event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PAUSE)) {
            sendToggle(context);
        }

        // Next, previous and the headset hook act at key-up, so one full press yields one command.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            int keyCode = event.getKeyCode();
            if (keyCode == KeyEvent.KEYCODE_MEDIA_NEXT) {
                sendNext(context);
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS) {
                sendPrevious(context);
            } else if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK) {
                sendToggle(context);
            }
        }
        // For an ordered broadcast this keeps lower-priority receivers from also handling the same
        // button.
        abortBroadcast();
    }

}
