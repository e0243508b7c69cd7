// Stand-in for MagicIndicator's IPagerIndicator (not served by a registry): told the titles' bounds and the selected page.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

public interface IPagerIndicator {
    void onPageSelected(int position);

    /** Bounds of each title view in the navigator, in title order. */
    void onPositionDataProvide(List<Rect> positions);
}
