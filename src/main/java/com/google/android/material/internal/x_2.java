package com.google.android.material.internal;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

import java.lang.ref.WeakReference;

import com.google.android.material.resources.TextAppearance;
import com.google.android.material.resources.TextAppearanceFontCallback;

/**
 * Measures text with its own paint and caches the width and ascent until the e flag marks them
 * dirty.
 */
public class x_2 {
    private TextAppearance g;

    private boolean e = true;
    /**
     * Held weakly so this object does not keep the delegate alive. Every use checks get() for
     * null.
     */
    private WeakReference<b_2> f = new WeakReference<>(null);
    private float c;
    private float d;
    /**
     * Flag 1 is Paint.ANTI_ALIAS_FLAG.
     */
    private final TextPaint a = new TextPaint(1);
    private final TextAppearanceFontCallback b = new TextAppearanceFontCallback() {
        @Override
        public void onFontRetrievalFailed(int reason) {
            x_2.this.e = true;
            b_2 delegate = x_2.this.f.get();
            if (delegate != null) {
                delegate.a();
            }
        }

        @Override
        public void onFontRetrieved(Typeface typeface, boolean fontResolvedSynchronously) {
            // A synchronously resolved font is already in the paint when j() marks the cache dirty
            // and notifies, so nothing more is needed here.
            if (fontResolvedSynchronously) {
                return;
            }
            x_2.this.e = true;
            b_2 delegate = x_2.this.f.get();
            if (delegate != null) {
                delegate.a();
            }
        }
    };

    public x_2(b_2 delegate) {
        i(delegate);
    }

    private float c(String text) {
        if (text == null) {
            return 0;
        }
        // Font ascent is negative (above the baseline), so abs gives a positive height. The text
        // only matters for the null check.
        return Math.abs(a.getFontMetrics().ascent);
    }

    private float d(CharSequence text) {
        if (text == null) {
            return 0;
        }
        return (float) a.measureText(text, 0, text.length());
    }

    private void h(String text){
        c = d(text);
        d = c(text);
        e = false;
    }

    public TextAppearance e() {
        return g;
    }

    public TextPaint f() {
        return a;
    }

    /**
     * While not dirty, this returns the cached width even for a different text. Callers mark it
     * dirty with k(true) when the text changes.
     */
    public float g(String text){
        if(!e){
            return c;
        }
        h(text);
        return c;
    }

    public void i(b_2 delegate){
        f = new WeakReference<>(delegate);
    }

    public void j(TextAppearance textStyle, Context context){
        // Compared by identity, so passing the same style object again does nothing.
        if(g != textStyle){
            g = textStyle;
            if(textStyle != null){
                textStyle.updateMeasureState(context, a, b);
                b_2 delegate = f.get();
                // drawableState is set before applyDrawState so the draw step sees the delegate's
                // current state.
                if(delegate != null){
                    a.drawableState = delegate.getState();
                }
                textStyle.updateDrawState(context, a, b);
                e = true;
            }
            b_2 delegate = f.get();
            if(delegate != null){
                delegate.a();
                delegate.onStateChange(delegate.getState());
            }
        }
    }

    public void k(boolean dirty) {
        e = dirty;
    }

    /**
     * g must already have been set through j(); with no style this throws.
     */
    public void l(Context context){
        g.updateDrawState(context, a, b);
    }

    public interface b_2 {
        int[] getState();
        boolean onStateChange(int[] state);
        void a();
    }
}
