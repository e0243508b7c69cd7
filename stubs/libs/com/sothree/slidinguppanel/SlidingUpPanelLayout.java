// Stand-in for the sliding panel layout (com.sothree.slidinguppanel; no usable artifact is served): no dragging, states set in code.
package com.sothree.slidinguppanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Two children: the main content (first), which fills the layout, and the panel (second), laid over
 * it. The panel shows its top {@link #getPanelHeight()} pixels at the bottom when collapsed, fills
 * the layout when expanded, and lies below the bottom edge when hidden.
 */
public class SlidingUpPanelLayout extends ViewGroup {

    public interface PanelSlideListener {
        /** {@code slideOffset}: 0 collapsed, 1 expanded, below 0 hidden. */
        void onPanelSlide(View panel, float slideOffset);

        void onPanelStateChanged(View panel, PanelState previousState, PanelState newState);
    }

    private final List<PanelSlideListener> listeners = new ArrayList<>();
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
        PanelState previous = panelState;
        panelState = state;
        requestLayout();
        View panel = getChildCount() > 1 ? getChildAt(1) : null;
        for (PanelSlideListener listener : new ArrayList<>(listeners)) {
            listener.onPanelSlide(panel, slideOffset());
            listener.onPanelStateChanged(panel, previous, state);
        }
    }

    public void addPanelSlideListener(PanelSlideListener listener) {
        listeners.add(listener);
    }

    private float slideOffset() {
        int range = getHeight() - panelHeight;
        if (panelState == PanelState.EXPANDED) {
            return 1f;
        }
        if (panelState == PanelState.HIDDEN) {
            return range > 0 ? -(float) panelHeight / range : -1f;
        }
        return 0f;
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
