/*
 * Recolors drawables through one static helper; null input returns null.
 */
package com.alrerix.music7080.utils;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

/*
 * 이 추상 클래스는 Drawable 객체에 색상을 적용하는 유틸리티 메서드를 정의
 */
public abstract class DrawableTint {

    public static Drawable tintDrawable(Drawable drawable, int color) {
        if (drawable == null) {
            return null;
        }
        // mutate keeps the tint from spreading to other drawables that share the same loaded
        // resource, and SRC_IN keeps the alpha shape while replacing the color.
        Drawable tintDrawable = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTintMode(tintDrawable, PorterDuff.Mode.SRC_IN);
        DrawableCompat.setTint(tintDrawable, color);
        return tintDrawable;
    }
}
