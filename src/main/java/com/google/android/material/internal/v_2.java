package com.google.android.material.internal;

import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;

import java.lang.reflect.Constructor;

import androidx.core.util.Preconditions;

/**
 * Builds a StaticLayout from the settings below. It uses StaticLayout.Builder on API 23 and later,
 * and a reflected hidden constructor below that.
 */
final class v_2 {
    private boolean k;
    private int e;
    private int d;
    private CharSequence a;
    private final int c;
    private final TextPaint b;
    private Layout.Alignment f;
    private int g;
    private TextUtils.TruncateAt m;
    private boolean l;
    private float h;
    private float i;
    private int j;

    /**
     * The reflection lookup is cached in these statics for the whole process. It runs at most
     * once, and every instance shares the constructor and direction object.
     */
    private static boolean o;
    private static Constructor<StaticLayout> p;
    private static Object q;

    static final int n = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
            ? StaticLayout.HYPHENATION_FREQUENCY_NORMAL
            : StaticLayout.BREAK_STRATEGY_SIMPLE;


    /**
     * Wraps any failure from the reflection lookup or the constructor call, keeping the cause and
     * its message.
     */
    static class a_2 extends Exception {
        a_2 (Throwable cause) {
            super("Error thrown initializing StaticLayout " + cause.getMessage(), cause);
        }
    }

    @SuppressWarnings("PrivateApi")
    private void b() throws a_2 {
        // Check if the constructor has already been found
        if (o) {
            return;
        }
        // try to load the StaticLayout and TextDirection via reflection.
        try {
            boolean isRtlConstructorSupported = l && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
            q = isRtlConstructorSupported
                    ? TextDirectionHeuristics.RTL
                    : TextDirectionHeuristics.LTR;
            p = StaticLayout.class.getDeclaredConstructor(
                    CharSequence.class,
                    Integer.TYPE,
                    Integer.TYPE,
                    TextPaint.class,
                    Integer.TYPE,
                    Layout.Alignment.class,
                    TextDirectionHeuristic.class,
                    Float.TYPE,
                    Float.TYPE,
                    Boolean.TYPE,
                    TextUtils.TruncateAt.class,
                    Integer.TYPE, //ellipsized width
                    Integer.TYPE); //max lines
            p.setAccessible(true);
            o = true;
        } catch (Exception exception) {
            throw new a_2(exception);
        }
    }

    /**
     * text must be non-null here because its length is read. The defaults are the full character
     * range, normal alignment, no line limit, font padding on and no ellipsis.
     */
    private v_2(CharSequence text, TextPaint paint, int width) {
        this.a = text;
        this.b = paint;
        this.c = width;
        this.d = 0;
        this.e = text.length();
        this.f = Layout.Alignment.ALIGN_NORMAL;
        this.g = Integer.MAX_VALUE;
        this.h = 0.0f;
        this.i = 1.0f;
        this.j = n;
        this.k = true;
        this.m = null;
    }

    public static v_2 c(CharSequence text, TextPaint paint, int width) {
        return new v_2(text, paint, width);
    }


    public StaticLayout a() throws a_2 {
        if (a == null) {
            a = "";
        }
        // A negative width is clamped to 0 before it reaches the layout.
        int textWidth = Math.max(0, c);
        CharSequence modifiedText = a;
        // For a single line, the text is shortened up front to fit the width, using the truncation
        // mode in m.
        if (g == 1) {
            modifiedText = TextUtils.ellipsize(a, b, (float) textWidth, m);
        }
        // Ellipsizing can shorten the text, so the end index is pulled back to stay in range. For
        // example, 40 characters cut to 12 leave an end of 12.
        e = Math.min(modifiedText.length(), e);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Make sure the alignment is aligned to the end if RTL is forced.
            if (l && g == 1) {
                f = Layout.Alignment.ALIGN_OPPOSITE;
            }
            StaticLayout.Builder builder = StaticLayout.Builder.obtain(
                    modifiedText, d, e, b, textWidth);
            builder.setAlignment(f);
            builder.setIncludePad(k);
            builder.setTextDirection(l
                    ? TextDirectionHeuristics.RTL
                    : TextDirectionHeuristics.LTR);
            if (m != null) {
                builder.setEllipsize(m);
            }
            builder.setMaxLines(g);
            // Spacing is only set when it differs from the defaults of 0 added and a 1.0
            // multiplier.
            if (h != 0f || i != 1.0f) {
                builder.setLineSpacing(h, i);
            }
            // Hyphenation only matters when text can wrap onto a second line.
            if (g > 1) {
                builder.setHyphenationFrequency(j);
            }
            return builder.build();
        } else {
            // Must run before p and q are read. It throws a_2 if the constructor cannot be found.
            b();
            try {
                return Preconditions.checkNotNull(p).newInstance(modifiedText,
                        d, e, b, textWidth, f, Preconditions.checkNotNull(q),
                        1.0f, 0.0f, k, null, textWidth, g);
            } catch (Exception exception) {
                throw new a_2(exception);
            }
        }
    }


    public v_2 d(Layout.Alignment alignment) {
        this.f = alignment;
        return this;
    }

    public v_2 e(TextUtils.TruncateAt ellipsize) {
        this.m = ellipsize;
        return this;
    }


    public v_2 f(int hyphenationFrequency) {
        this.j = hyphenationFrequency;
        return this;
    }


    public v_2 g(boolean includePad) {
        this.k = includePad;
        return this;
    }

    public v_2 h(boolean isRtl) {
        this.l = isRtl;
        return this;
    }

    public v_2 i(float spacingAdd, float spacingMult) {
        this.h = spacingAdd;
        this.i = spacingMult;
        return this;
    }

    public v_2 j(int maxLines) {
        this.g = maxLines;
        return this;
    }

    public v_2 k(StaticLayoutBuilderConfigurer unused) {
        return this;
    }
}
