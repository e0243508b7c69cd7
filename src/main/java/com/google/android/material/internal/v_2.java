/*
 * Builds a StaticLayout from a text, paint and width, with chainable setters that only store
 * options until build is called. From Android M, build hands the options to StaticLayout.Builder.
 * Below M, it calls a thirteen-argument StaticLayout constructor found once through reflection and
 * cached in static fields shared by every instance. Failures of the lookup or of that reflective
 * call surface as StaticLayoutBuilderCompatException.
 */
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

final class v_2 {
    private boolean includePad;
    private int end;
    private int start;
    private CharSequence source;
    private final int width;
    private final TextPaint paint;
    private Layout.Alignment alignment;
    private int maxLines;
    private TextUtils.TruncateAt ellipsize;
    private boolean isRtl;
    private float lineSpacingAdd;
    private float lineSpacingMultiplier;
    private int hyphenationFrequency;

    /**
     * Static cache: once initialized is true, later builds anywhere in the process reuse
     * constructor and textDirection without a new lookup.
     */
    private static boolean initialized;
    private static Constructor<StaticLayout> constructor;
    private static Object textDirection;

    /**
     * Below M this value is only stored, since build reads hyphenationFrequency only in its M
     * branch.
     */
    static final int DEFAULT_HYPHENATION_FREQUENCY = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
            ? StaticLayout.HYPHENATION_FREQUENCY_NORMAL
            : StaticLayout.BREAK_STRATEGY_SIMPLE;


    static class StaticLayoutBuilderCompatException extends Exception {
        StaticLayoutBuilderCompatException (Throwable cause) {
            super("Error thrown initializing StaticLayout " + cause.getMessage(), cause);
        }
    }

    /**
     * initialized is set only after the lookup succeeds, so a failed lookup is retried on the next
     * build. It runs only from build's pre-M branch, where isRtlConstructorSupported is false, so
     * the cached textDirection is always LTR.
     */
    @SuppressWarnings("PrivateApi")
    private void createConstructorWithReflection() throws StaticLayoutBuilderCompatException {
        // Check if the constructor has already been found
        if (initialized) {
            return;
        }
        // try to load the StaticLayout and TextDirection via reflection.
        try {
            boolean isRtlConstructorSupported = isRtl && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
            textDirection = isRtlConstructorSupported
                    ? TextDirectionHeuristics.RTL
                    : TextDirectionHeuristics.LTR;
            constructor = StaticLayout.class.getDeclaredConstructor(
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
            // Lets newInstance call the constructor even though it is not public.
            constructor.setAccessible(true);
            initialized = true;
        } catch (Exception exception) {
            throw new StaticLayoutBuilderCompatException(exception);
        }
    }

    /**
     * Defaults: the whole text, normal alignment, no line limit, no extra spacing, padding
     * included, no ellipsis, and LTR since isRtl starts false.
     */
    private v_2(CharSequence text, TextPaint paint, int width) {
        this.source = text;
        this.paint = paint;
        this.width = width;
        this.start = 0;
        this.end = text.length();
        this.alignment = Layout.Alignment.ALIGN_NORMAL;
        this.maxLines = Integer.MAX_VALUE;
        this.lineSpacingAdd = 0.0f;
        this.lineSpacingMultiplier = 1.0f;
        this.hyphenationFrequency = DEFAULT_HYPHENATION_FREQUENCY;
        this.includePad = true;
        this.ellipsize = null;
    }

    public static v_2 obtain(CharSequence text, TextPaint paint, int width) {
        return new v_2(text, paint, width);
    }


    public StaticLayout build() throws StaticLayoutBuilderCompatException {
        if (source == null) {
            source = "";
        }
        // A negative width is clamped to 0.
        int textWidth = Math.max(0, width);
        CharSequence modifiedText = source;
        // For a single line, the text is shortened up front to fit the width, using the truncation
        // mode in ellipsize.
        if (maxLines == 1) {
            modifiedText = TextUtils.ellipsize(source, paint, textWidth, ellipsize);
        }
        // Ellipsizing can shorten the text: a 40-character source cut to 15 characters gives end
        // 15. The field keeps the clamped value for later builds.
        end = Math.min(modifiedText.length(), end);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Make sure the alignment is aligned to the end if RTL is forced.
            if (isRtl && maxLines == 1) {
                // The alignment field itself changes, so it stays ALIGN_OPPOSITE on any later
                // build of this instance.
                alignment = Layout.Alignment.ALIGN_OPPOSITE;
            }
            StaticLayout.Builder builder = StaticLayout.Builder.obtain(
                    modifiedText, start, end, paint, textWidth);
            builder.setAlignment(alignment);
            builder.setIncludePad(includePad);
            builder.setTextDirection(isRtl
                    ? TextDirectionHeuristics.RTL
                    : TextDirectionHeuristics.LTR);
            if (ellipsize != null) {
                builder.setEllipsize(ellipsize);
            }
            builder.setMaxLines(maxLines);
            // Spacing is passed only when it differs from the defaults of 0 added and 1.0 times.
            if (lineSpacingAdd != 0f || lineSpacingMultiplier != 1.0f) {
                builder.setLineSpacing(lineSpacingAdd, lineSpacingMultiplier);
            }
            // Hyphenation is set only for layouts that may wrap onto more lines.
            if (maxLines > 1) {
                builder.setHyphenationFrequency(hyphenationFrequency);
            }
            return builder.build();
        } else {
            // Must run before constructor and textDirection are read. It throws
            // StaticLayoutBuilderCompatException if the constructor cannot be found.
            createConstructorWithReflection();
            try {
                // The reflective call fixes spacing at 1.0f and 0.0f and passes no ellipsize, with
                // textWidth as the ellipsized width. Below M, setLineSpacing therefore has no
                // effect and ellipsizing happens only through the single-line step above.
                return Preconditions.checkNotNull(constructor).newInstance(modifiedText,
                        start, end, paint, textWidth, alignment,
                        Preconditions.checkNotNull(textDirection),
                        1.0f, 0.0f, includePad, null, textWidth, maxLines);
            } catch (Exception exception) {
                throw new StaticLayoutBuilderCompatException(exception);
            }
        }
    }


    public v_2 setAlignment(Layout.Alignment alignment) {
        this.alignment = alignment;
        return this;
    }

    public v_2 setEllipsize(TextUtils.TruncateAt ellipsize) {
        this.ellipsize = ellipsize;
        return this;
    }


    public v_2 setHyphenationFrequency(int hyphenationFrequency) {
        this.hyphenationFrequency = hyphenationFrequency;
        return this;
    }


    public v_2 setIncludePad(boolean includePad) {
        this.includePad = includePad;
        return this;
    }

    public v_2 setIsRtl(boolean isRtl) {
        this.isRtl = isRtl;
        return this;
    }

    public v_2 setLineSpacing(float spacingAdd, float spacingMult) {
        this.lineSpacingAdd = spacingAdd;
        this.lineSpacingMultiplier = spacingMult;
        return this;
    }

    public v_2 setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        return this;
    }

    /**
     * The configurer is ignored and the builder is returned unchanged.
     */
    public v_2 setStaticLayoutBuilderConfigurer(StaticLayoutBuilderConfigurer unused) {
        return this;
    }
}
