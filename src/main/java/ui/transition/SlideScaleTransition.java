/*
 * Drives a predictive-back animation for a side sheet. The sheet is squeezed or stretched
 * horizontally and shrunk vertically as the back gesture progresses. It can then either slide off
 * past its edge or animate back to normal size. captureStartValues must be called first, because
 * updateBackProgress skips the first update when the helper has no earlier event. applyProgress
 * does the geometry, and slideOut and resetScale animate out of or back from it. Children are
 * counter-scaled so their content is not distorted.
 */
package ui.transition;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.BackEventCompat;
import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;

import com.google.android.material.animation.AnimationUtils;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import com.google.android.material.motion.MaterialBackAnimationHelper;
import com.google.android.material.R;

public class SlideScaleTransition extends MaterialBackAnimationHelper<View> {

    /**
     * These three distances come from Material dimension resources and are divided by the view's
     * size later to get scale ratios.
     */
    private final float shrinkDistance;
    private final float growDistance;
    private final float scaleYDistance;

    public SlideScaleTransition(View sheet) {
        super(sheet);

        Resources resources = sheet.getResources();
        shrinkDistance =
                resources.getDimension(R.dimen.m3_back_progress_side_container_max_scale_x_distance_shrink);
        growDistance =
                resources.getDimension(R.dimen.m3_back_progress_side_container_max_scale_x_distance_grow);
        scaleYDistance =
                resources.getDimension(R.dimen.m3_back_progress_side_container_max_scale_y_distance);
    }

    /**
     * Resolves start/end gravity against the view's layout direction before testing the flag, so
     * END in a right-to-left layout counts as LEFT.
     */
    private boolean hasGravityFlag(int gravity, int flag) {
        int absGravity = GravityCompat.getAbsoluteGravity(gravity, ViewCompat.getLayoutDirection(view));
        return (absGravity & flag) == flag;
    }

    /**
     * Returns zero when the layout params carry no margins.
     */
    private int getHorizontalMargin(boolean left) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams =
                    (ViewGroup.MarginLayoutParams) layoutParams;
            return left ? marginLayoutParams.leftMargin : marginLayoutParams.rightMargin;
        }
        return 0;
    }

    /**
     * onCancelBackProgress returns null when no back event is in progress, so nothing animates.
     * Otherwise the sheet's X and Y scales, and each child's Y scale, animate back to 1 over
     * cancelDuration.
     */
    public void resetScale() {
        if (super.onCancelBackProgress() == null) {
            return;
        }

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(ObjectAnimator.ofFloat(this.view, View.SCALE_X, 1));
        animatorSet.playTogether(ObjectAnimator.ofFloat(this.view, View.SCALE_Y, 1));

        if (this.view instanceof ViewGroup) {
            ViewGroup childrenContainer = (ViewGroup) this.view;
            for (int i = 0; i < childrenContainer.getChildCount(); i++) {
                animatorSet.playTogether(ObjectAnimator.ofFloat(childrenContainer.getChildAt(i),
                        View.SCALE_Y, 1));

            }
        }
        animatorSet.setDuration(cancelDuration);
        animatorSet.start();
    }

    public void slideOut(final BackEventCompat backEvent,
                       final int gravity,
                       Animator.AnimatorListener animatorListener,
                       ValueAnimator.AnimatorUpdateListener updateListener) {
        final boolean leftSwipeEdge = backEvent.getSwipeEdge() == BackEventCompat.EDGE_LEFT;

        // Moves the view fully past its own edge, margin included
        final boolean isLeftEdge = hasGravityFlag(gravity, Gravity.LEFT);
        float xAxisDistance =
                this.view.getWidth() * this.view.getScaleX() + getHorizontalMargin(isLeftEdge);
        // For example, a 300 px wide sheet at scale 0.95 with a 16 px margin moves 285 + 16 = 301
        // px. The move is negative when the sheet is on the left.
        ObjectAnimator xAnimator =
                ObjectAnimator.ofFloat(this.view, View.TRANSLATION_X,
                        isLeftEdge ? -xAxisDistance : xAxisDistance);

        if (updateListener != null) {
            xAnimator.addUpdateListener(updateListener);
        }
        xAnimator.setInterpolator(new FastOutSlowInInterpolator());
        // lerp runs from hideDurationMax at progress 0 to hideDurationMin at progress 1, so a
        // further swipe gives a shorter slide.
        xAnimator.setDuration(
                AnimationUtils.lerp(hideDurationMax, hideDurationMin,
                        backEvent.getProgress()));
        // Once the sheet is off screen, its translation is cleared and zero progress is applied.
        // This returns the sheet and its children to scale 1 for the next time it is shown.
        xAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setTranslationX(0);
                applyProgress(0, leftSwipeEdge, gravity);
            }
        });

        if (animatorListener != null) {
            xAnimator.addListener(animatorListener);
        }
        xAnimator.start();
    }

    public void captureStartValues(BackEventCompat backEvent) {
        super.onStartBackProgress(backEvent);
    }

    /**
     * Grows the sheet when the swipe comes from the same side as its gravity, and shrinks it
     * otherwise. The pivot is on the sheet's own edge.
     */
    public void applyProgress(float scaleProgress, boolean leftSwipeEdge, int gravity) {
        scaleProgress =
                interpolateProgress(scaleProgress);
        boolean isLeftEdge = hasGravityFlag(gravity, Gravity.LEFT);
        boolean isInverseGravity = leftSwipeEdge == isLeftEdge;

        int width = this.view.getWidth();
        int height = this.view.getHeight();
        // Returns before layout has given the view a size, which also keeps the ratios below from
        // dividing by zero.
        if (width <= 0 || height <= 0) {
            return;
        }

        // For example, a 20 px shrink distance on a 400 px wide view gives 0.05, so full progress
        // on the opposite side yields scaleX 0.95.
        float xAxisShrinkRatio = shrinkDistance / width;
        float xAxisGrowRatio = growDistance / width;
        float yAxisEndRatio = scaleYDistance / height;
        this.view.setPivotX(isLeftEdge ? 0 : width);
        float xAxisDelta = AnimationUtils.lerp(0, isInverseGravity ? xAxisGrowRatio : -xAxisShrinkRatio, scaleProgress);
        float scaleX = 1 + xAxisDelta;
        this.view.setScaleX(scaleX);
        float scaleY = 1 - AnimationUtils.lerp(0, yAxisEndRatio, scaleProgress);
        this.view.setScaleY(scaleY);

        if (this.view instanceof ViewGroup) {
            ViewGroup childrenContainer = (ViewGroup) this.view;
            for (int i = 0; i < childrenContainer.getChildCount(); i++) {
                View child = childrenContainer.getChildAt(i);
                child.setPivotX(isLeftEdge ? width - child.getRight() + child.getWidth() :
                        -child.getLeft());
                child.setPivotY(-child.getTop());
                // Counter-scale children so their content keeps its proportions
                float childScaleX = 1;
                if (isInverseGravity) {
                    childScaleX -= xAxisDelta;
                }
                float childInverseScaleY = 1;
                if (scaleY != 0) {
                    // Makes the child's height scale match its net width scale. For example, with
                    // scaleX 1.05, scaleY 0.96 and childScaleX 0.95, the child's Y scale is about
                    // 1.039. Both net scales then come to about 0.9975.
                    childInverseScaleY = scaleX / scaleY * childScaleX;
                }

                child.setScaleX(childScaleX);
                child.setScaleY(childInverseScaleY);
            }
        }
    }

    public void updateBackProgress(BackEventCompat backEventCompat,
                                   int gravity) {
        // A null return means no earlier back event was recorded, so this update only records the
        // current one.
        if (super.onUpdateBackProgress(backEventCompat) == null) {
            return;
        }

        boolean leftSwipeEdge = backEventCompat.getSwipeEdge() == BackEventCompat.EDGE_LEFT;
        applyProgress(backEventCompat.getProgress(), leftSwipeEdge, gravity);
    }
}
