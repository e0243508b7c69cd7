// Stand-in for the sliding panel layout (com.sothree.slidinguppanel; no usable artifact is served): no dragging, states set in code.
package com.sothree.slidinguppanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Two children: the main content (first), which fills the layout, and the panel (second), laid over
 * it. The panel shows its top {@link #getPanelHeight()} pixels at the bottom when collapsed, fills
 * the layout when expanded, and lies below the bottom edge when hidden.
 */
public class SlidingUpPanelLayout extends ViewGroup {

    private PanelState panelState = PanelState.COLLAPSED;
    private int panelHeight;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        panelHeight = (int) (64 * context.getResources().getDisplayMetrics().density);
    }

    public int getPanelHeight() {
        return panelHeight;
    }

    public PanelState getPanelState() {
        return panelState;
    }

    public void setPanelState(PanelState state) {
        if (state == null || state == panelState) {
            return;
        }
        panelState = state;
        requestLayout();
    }

    private int panelTop(int height) {
        if (panelState == PanelState.EXPANDED) {
            return 0;
        }
        return panelState == PanelState.HIDDEN ? height : height - panelHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(childWidth, childHeight);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                int top = i == 1 ? panelTop(height) : 0;
                child.layout(0, top, width, top + height);
            }
        }
    }
}
