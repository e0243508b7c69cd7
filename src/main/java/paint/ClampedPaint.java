/*
 * Paint whose optional PorterDuff mode is installed at construction. Alpha passes through
 * MiscUtils.clamp and is stored in a way that depends on the API level, and text-locale changes
 * are dropped.
 */
package paint;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.os.LocaleList;

import com.airbnb.lottie.utils.MiscUtils;

/**
 * Paint that clamps the alpha value to the range 0..255.
 */
public class ClampedPaint extends Paint {

    public ClampedPaint() {
        super();
    }

    public ClampedPaint(final int flags) {
        super(flags);
    }

    public ClampedPaint(final PorterDuff.Mode mode) {
        super();
        setXfermode(new PorterDuffXfermode(mode));
    }

    public ClampedPaint(final int flags, final PorterDuff.Mode mode) {
        super(flags);
        setXfermode(new PorterDuffXfermode(mode));
    }

    @Override
    public void setAlpha(final int value) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            // below API 30 the alpha is written into the colour directly
            final int color = getColor();
            // Replaces only the top byte of the ARGB colour, since color & 0xFFFFFF keeps red,
            // green and blue. Example: value 300 clamps to 255, so 0x80FF0000 becomes 0xFFFF0000.
            setColor((MiscUtils.clamp(value, 0, 255) << 24) | (color & 0xFFFFFF));
        } else {
            super.setAlpha(MiscUtils.clamp(value, 0, 255));
        }
    }

    @Override
    public void setTextLocales(final LocaleList locales) {
        // ignores
    }
}
