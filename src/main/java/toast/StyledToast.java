/*
 * Static factories that build Toasts for four message kinds; the class cannot be instantiated.
 */
package toast;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts for info, long, warning and error messages. All are shown as plain toasts of the given
 * duration; the icon flag is accepted and not drawn.
 */
public final class StyledToast {

    private StyledToast() {
    }

    /**
     * Returns the Toast without showing it, so callers must call show(). The duration is passed
     * through unchanged, so it should be Toast.LENGTH_SHORT or LENGTH_LONG.
     */
    public static Toast makeDefault(Context context, String message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }

    /**
     * The duration is not forced to long; a short duration passed in stays short.
     */
    public static Toast makeLong(Context context, String message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }

    public static Toast makeWarning(Context context, String message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }

    public static Toast makeError(Context context, String message, int duration, boolean withIcon) {
        return Toast.makeText(context, message, duration);
    }
}
