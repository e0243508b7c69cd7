/*
 * Holds the theme attribute ids in a fixed order: the primary colour at index 0 and the accent
 * colour at index 1.
 */
package app.ui.resources;

import com.alrerix.music7080.R;

/**
 * Theme attributes that AppUiHelper.getAttrColor reads by position.
 */
public final class StyleableAttrs {

    public static final int[] themeAttrs = {R.attr.colorPrimary, R.attr.colorAccent};

    private StyleableAttrs() {
    }
}
