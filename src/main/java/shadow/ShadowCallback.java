/*
 * Host hooks: receive a background drawable and shadow bounds, and report edge visibility.
 */
package shadow;

import android.graphics.drawable.Drawable;

public interface ShadowCallback {

	void setBackgroundDrawable(final Drawable drawable);
	void setShadowBounds(int left, int top, int right, int bottom);
	boolean isEdgeVisible();
}
