/*
 * Paints soft shadows, drawing corners as radial gradients and straight edges as linear gradients,
 * fading through three alphas of one base colour. The gradient arrays are static, shared by all
 * instances and refilled on each draw. Both draw methods can alter the RectF passed in, and they
 * draw between save and restore around the given matrix.
 */
package shadow;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

import androidx.core.graphics.ColorUtils;

public class ShadowRenderer {

	private final Path path = new Path();
	private final Paint clearPaint = new Paint();
	private final Paint cornerPaint;
	private final Paint edgePaint;
	private static final int[] linearColors = new int[3];
	private static final float[] linearPositions = new float[] {0, 0.5f, 1};
	private static final int[] radialColors = new int[4];
	private static final float[] radialPositions = new float[] {0, 0, 0.5f, 1};
	private int startColor;
	private int midColor;
	private int endColor;
	private final Paint shadowPaint = new Paint();

	public ShadowRenderer() {
		this(Color.BLACK);
	}

	public ShadowRenderer(final int color) {
		setBaseColor(color);
		clearPaint.setColor(Color.TRANSPARENT);
		cornerPaint = new Paint(Paint.DITHER_FLAG);
		cornerPaint.setStyle(Paint.Style.FILL);
		edgePaint = new Paint(cornerPaint);
	}

	public void drawCorner(
			final Canvas canvas,
			final Matrix matrix,
			final RectF oval,
			final int offset,
			final float startAngle,
			final float sweepAngle
	) {
		// A negative sweep reverses the colours and skips the wedge path, the outward inset and
		// the clip.
		final boolean swapShader = sweepAngle < 0;
		if (swapShader) {
			radialColors[0] = Color.TRANSPARENT;
			radialColors[1] = endColor;
			radialColors[2] = midColor;
			radialColors[3] = startColor;
		} else {
			path.rewind();
			path.moveTo(oval.centerX(), oval.centerY());
			path.arcTo(oval, startAngle, sweepAngle);
			path.close();
			oval.inset(-offset, -offset);
			radialColors[0] = Color.TRANSPARENT;
			radialColors[1] = startColor;
			radialColors[2] = midColor;
			radialColors[3] = endColor;
		}
		final float radius = oval.width() / 2.0f;
		if (radius <= 0.0f) {
			return;
		}
		// Example: a grown width of 40 and an offset of 4 give radius 20, offsetFactor 0.8 and
		// positions 0, 0.8, 0.9, 1. The gradient then fades from clear at the centre to the start
		// colour at 0.8, the mid colour at 0.9 and the end colour at the rim.
		final float offsetFactor = 1.0f - (offset / radius);
		radialPositions[1] = offsetFactor;
		radialPositions[2] = offsetFactor + ((1.0f - offsetFactor) / 2.0f);
		final RadialGradient gradient = new RadialGradient(
				oval.centerX(),
				oval.centerY(),
				radius,
				radialColors,
				radialPositions,
				Shader.TileMode.CLAMP
		);
		cornerPaint.setShader(gradient);
		canvas.save();
		canvas.concat(matrix);
		canvas.scale(1.0f, oval.height() / oval.width());
		if (!swapShader) {
			// Removes the original wedge from the clip, so only the band outside it receives the
			// shadow.
			canvas.clipPath(path, Region.Op.DIFFERENCE);
			canvas.drawPath(path, clearPaint);
		}
		canvas.drawArc(oval, startAngle, sweepAngle, true, cornerPaint);
		canvas.restore();
	}

	public void drawEdge(
			final Canvas canvas,
			final Matrix matrix,
			final RectF shadowBounds,
			final int offset
	) {
		// The top moves up by offset and the bottom stays: top 10, bottom 20 and offset 5 give 5
		// and 20. The gradient is transparent at the top and startColor at the bottom.
		shadowBounds.bottom += offset;
		shadowBounds.offset(0, -offset);
		linearColors[0] = endColor;
		linearColors[1] = midColor;
		linearColors[2] = startColor;
		final Shader shader = new LinearGradient(
				shadowBounds.left,
				shadowBounds.top,
				shadowBounds.left,
				shadowBounds.bottom,
				linearColors,
				linearPositions,
				Shader.TileMode.CLAMP
		);
		edgePaint.setShader(shader);
		canvas.save();
		canvas.concat(matrix);
		canvas.drawRect(shadowBounds, edgePaint);
		canvas.restore();
	}

	public Paint getShadowPaint() {
		return shadowPaint;
	}

	public void setBaseColor(final int base) {
		// Alphas are 68, 20 and 0 out of 255, so black gives 0x44000000, 0x14000000 and
		// 0x00000000. The shadow paint takes the strongest.
		startColor = ColorUtils.setAlphaComponent(base, 68);
		midColor = ColorUtils.setAlphaComponent(base, 20);
		endColor = ColorUtils.setAlphaComponent(base, 0);
		shadowPaint.setColor(startColor);
	}
}
