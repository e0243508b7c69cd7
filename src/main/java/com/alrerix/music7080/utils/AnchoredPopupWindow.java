/*
 * Positions a PopupWindow against an anchor view using numeric alignment codes. showAlignedPopup
 * measures the content against the window's visible frame and starts from the anchor's bottom-left
 * corner. It shifts by the vertical and horizontal codes, then shows either a drop-down clamped to
 * the visible frame or an unclamped popup at a window location. The shorter overloads fix offsets
 * at 0 and turn clipping on.
 */
package com.alrerix.music7080.utils;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.core.widget.PopupWindowCompat;

public class AnchoredPopupWindow extends PopupWindow {

    public AnchoredPopupWindow(Context context) {
        super(context);
    }

    private static int toMeasureSpecMode(int lp) {
        if (lp == ViewGroup.LayoutParams.WRAP_CONTENT)
            return View.MeasureSpec.UNSPECIFIED;
        return View.MeasureSpec.EXACTLY;
    }

    private static int resolveSize(int lp, int size) {
        if (lp == ViewGroup.LayoutParams.MATCH_PARENT)
            return size;
        return View.MeasureSpec.getSize(lp);
    }

    /**
     * WRAP_CONTENT measures unconstrained; MATCH_PARENT measures exactly at the visible frame
     * size, and an explicit pixel size exactly at that size.
     */
    private static int makeMeasureSpec(int lp, int size) {
        return View.MeasureSpec.makeMeasureSpec(resolveSize(lp, size), toMeasureSpecMode(lp));
    }

    public void showAligned(View anchor, int verticalAlign, int horizontalAlign) {
        showAlignedWithOffset(anchor, verticalAlign, horizontalAlign, 0, 0);
    }

    public void showAlignedWithOffset(View anchor, int verticalAlign, int horizontalAlign, int offsetX, int offsetY) {
        showAlignedPopup(anchor, verticalAlign, horizontalAlign, offsetX, offsetY, true);
    }

    // 세로: 0 가운데, 1 앵커 위, 2 앵커 아래, 3 위쪽 맞춤, 4 아래쪽 맞춤
    // 가로: 0 가운데, 1 앵커 왼쪽, 2 앵커 오른쪽, 3 왼쪽 맞춤, 4 오른쪽 맞춤
    public void showAlignedPopup(View anchor, int verticalAlign, int horizontalAlign, int offsetX, int offsetY, boolean clip) {
        setClippingEnabled(clip);
        View contentView = getContentView();
        final Rect visibleFrame = new Rect();
        contentView.getWindowVisibleDisplayFrame(visibleFrame);
        int visibleFrameWidth = visibleFrame.width();
        int visibleFrameHeight = visibleFrame.height();
        contentView.measure(makeMeasureSpec(getWidth(), visibleFrameWidth), makeMeasureSpec(getHeight(), visibleFrameHeight));
        int measuredContentWidth = contentView.getMeasuredWidth();
        int measuredContentHeight = contentView.getMeasuredHeight();
        int[] anchorLocation = new int[2];
        anchor.getLocationInWindow(anchorLocation);


        int anchorY = anchorLocation[1] + anchor.getHeight();
        // Without clipping, showAtLocation takes window coordinates, so the anchor position is
        // added here to start from the same bottom-left corner that showAsDropDown uses.
        if (!clip) {
            offsetX += anchorLocation[0];
            offsetY += anchorY;
        }
        // With anchor height 40 and content height 100: code 0 gives -70 to centre them, 1 gives
        // -140 to sit above, 3 gives -40 to align tops, 4 gives -100 to align bottoms, and 2 stays
        // below.
        switch (verticalAlign) {
            case 0:
                offsetY -= anchor.getHeight() / 2 + measuredContentHeight / 2;
                break;
            case 1:
                offsetY -= anchor.getHeight() + measuredContentHeight;
                break;
            case 3:
                offsetY -= anchor.getHeight();
                break;
            case 4:
                offsetY -= measuredContentHeight;
                break;
        }
        // Code 3 or any unknown code leaves left edges aligned, while 4 subtracts content width
        // minus anchor width to align right edges.
        switch (horizontalAlign) {
            case 1:
                offsetX -= measuredContentWidth;
                break;
            case 2:
                offsetX += anchor.getWidth();
                break;
            case 0: {
                offsetX += anchor.getWidth() / 2 - measuredContentWidth / 2;
                break;
            }
            case 4: {
                offsetX -= measuredContentWidth - anchor.getWidth();
            }
        }
        if (clip) {
            // With frame height 800, anchor bottom 750 and content 100, offsetY 0 would end at
            // 850, so it becomes -50 and the popup spans 700 to 800.
            if (offsetY + anchorY < 0) {
                offsetY = -anchorY;
            } else if (offsetY + anchorY + measuredContentHeight > visibleFrameHeight) {
                offsetY = (visibleFrameHeight - anchorY) - measuredContentHeight;
            }
            PopupWindowCompat.showAsDropDown(this, anchor, offsetX, offsetY, Gravity.NO_GRAVITY);
        } else {
            showAtLocation(anchor, Gravity.NO_GRAVITY, offsetX, offsetY);
        }
    }


}
