// Stand-in for the IronSource mediation SDK: every load ends in "no fill", nothing is shown.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener;

/** An empty view: it is never filled. */
public class IronSourceBannerLayout extends FrameLayout {
    LevelPlayBannerListener levelPlayBannerListener;

    IronSourceBannerLayout(Activity activity) {
        super(activity);
    }

    public void setLevelPlayBannerListener(LevelPlayBannerListener listener) {
        levelPlayBannerListener = listener;
    }
}
