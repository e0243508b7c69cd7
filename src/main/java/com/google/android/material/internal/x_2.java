package com.google.android.material.internal;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;

import java.lang.ref.WeakReference;

import com.google.android.material.resources.TextAppearance;
import com.google.android.material.resources.TextAppearanceFontCallback;

/**
 * Measures text with its own paint and caches the width and ascent until textSizeDirty marks them
 * dirty.
 */
public class x_2 {
    private TextAppearance textAppearance;

    private boolean textSizeDirty = true;
    /**
     * Held weakly so this object does not keep the delegate alive. Every use checks get() for
     * null.
     */
    private WeakReference<TextDrawableDelegate> delegate = new WeakReference<>(null);
    private float textWidth;
    private float textHeight;
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextAppearanceFontCallback fontCallback = new TextAppearanceFontCallback() {
        @Override
        public void onFontRetrievalFailed(int reason) {
            x_2.this.textSizeDirty = true;
            TextDrawableDelegate delegate = x_2.this.delegate.get();
            if (delegate != null) {
                delegate.onTextSizeChange();
            }
        }

        @Override
        public void onFontRetrieved(Typeface typeface, boolean fontResolvedSynchronously) {
            // A synchronously resolved font is already in the paint when setTextAppearance() marks
            // the cache dirty and notifies, so nothing more is needed here.
            if (fontResolvedSynchronously) {
                return;
            }
            x_2.this.textSizeDirty = true;
            TextDrawableDelegate delegate = x_2.this.delegate.get();
            if (delegate != null) {
                delegate.onTextSizeChange();
            }
        }
    };

    public x_2(TextDrawableDelegate delegate) {
        setDelegate(delegate);
    }

    private float calculateTextHeight(String text) {
        if (text == null) {
            return 0;
        }
        // Font ascent is negative (above the baseline), so abs gives a positive height. The text
        // only matters for the null check.
        return Math.abs(textPaint.getFontMetrics().ascent);
    }

    private float calculateTextWidth(CharSequence text) {
        if (text == null) {
            return 0;
        }
        return textPaint.measureText(text, 0, text.length());
    }

    private void refreshTextDimens(String text){
        textWidth = calculateTextWidth(text);
        textHeight = calculateTextHeight(text);
        textSizeDirty = false;
    }

    public TextAppearance getTextAppearance() {
        return textAppearance;
    }

    public TextPaint getTextPaint() {
        return textPaint;
    }

    /**
     * While not dirty, this returns the cached width even for a different text. Callers mark it
     * dirty with setTextWidthDirty(true) when the text changes.
     */
    public float getTextWidth(String text){
        if(!textSizeDirty){
            return textWidth;
        }
        refreshTextDimens(text);
        return textWidth;
    }

    public void setDelegate(TextDrawableDelegate delegate){
        this.delegate = new WeakReference<>(delegate);
    }

    public void setTextAppearance(TextAppearance textStyle, Context context){
        // Compared by identity, so passing the same style object again does nothing.
        if(textAppearance != textStyle){
            textAppearance = textStyle;
            if(textStyle != null){
                textStyle.updateMeasureState(context, textPaint, fontCallback);
                TextDrawableDelegate delegate = this.delegate.get();
                // drawableState is set before updateDrawState so the draw step sees the delegate's
                // current state.
                if(delegate != null){
                    textPaint.drawableState = delegate.getState();
                }
                textStyle.updateDrawState(context, textPaint, fontCallback);
                textSizeDirty = true;
            }
            TextDrawableDelegate delegate = this.delegate.get();
            if(delegate != null){
                delegate.onTextSizeChange();
                delegate.onStateChange(delegate.getState());
            }
        }
    }

    public void setTextWidthDirty(boolean dirty) {
        textSizeDirty = dirty;
    }

    /**
     * textAppearance must already have been set through setTextAppearance(); with no style this
     * throws.
     */
    public void updateTextPaintDrawState(Context context){
        textAppearance.updateDrawState(context, textPaint, fontCallback);
    }

    public interface TextDrawableDelegate {
        int[] getState();
        boolean onStateChange(int[] state);
        void onTextSizeChange();
    }
}
