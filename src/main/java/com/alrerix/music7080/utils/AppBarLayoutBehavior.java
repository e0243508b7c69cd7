/*
 * Extends the AppBarLayout behavior so that a fling stops once the app bar reaches an edge. Both
 * nested-scroll callbacks run the default handling first, so the offset is already updated, and
 * then pass their vertical delta to stopFlingAtEdge.
 */
package com.alrerix.music7080.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

/*
 * 애플리케이션에서 AppBarLayout 동작을 정의
 */
public class AppBarLayoutBehavior extends AppBarLayout.Behavior {
    public AppBarLayoutBehavior() {
        super();
    }

    public AppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only non-touch scrolls, such as flings, are stopped: offset 0 with dy below 0 means fully
     * expanded and still opening, and an offset equal to minus the total scroll range with dy
     * above 0 means fully collapsed, for example -200 with range 200.
     */
    private void stopFlingAtEdge(int dy, AppBarLayout appBarLayout, View child, int type) {
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            int offset = getTopAndBottomOffset();
            if ((dy < 0 && offset == 0) || (dy > 0 && offset == -appBarLayout.getTotalScrollRange())) {
                ViewCompat.stopNestedScroll(child, ViewCompat.TYPE_NON_TOUCH);
            }
        }
    }

    @Override
    public void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout appBarLayout, @NonNull View child, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        super.onNestedScroll(
                coordinatorLayout, appBarLayout, child, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        // The unconsumed delta is what remains once the bar can move no further, which shows the
        // fling still pushing against an edge.
        stopFlingAtEdge(dyUnconsumed, appBarLayout, child, type);
    }

    @Override
    public void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull AppBarLayout appBarLayout, @NonNull View child, int dx, int dy, int[] consumed, int type) {
        super.onNestedPreScroll(coordinatorLayout, appBarLayout, child, dx, dy, consumed, type);
        stopFlingAtEdge(dy, appBarLayout, child, type);
    }
}
