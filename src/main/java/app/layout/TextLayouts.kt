/*
 * Builds the paint and the centred multi-line layout used to draw bold condensed text.
 * createCenteredLayout takes a TextPaint, such as the one createTextPaint returns, and wraps the
 * whole string within maxWidth.
 */
package app.layout

import android.graphics.Paint
import android.graphics.Typeface
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint

/**
 * Shared paint and layout factories for centred, bold condensed text.
 */
object TextLayouts {
    /**
     * style picks fill, stroke or both, and the round join rounds stroked glyph corners.
     */
    fun createTextPaint(size: Float, color: Int, style: Paint.Style): TextPaint {
        return TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            textSize = size
            this.color = color
            this.style = style
            typeface = Typeface.create("sans-serif-condensed", Typeface.BOLD)
            strokeJoin = Paint.Join.ROUND
        }
    }

    /**
     * Lines break balanced and without hyphens. The 0.95 multiplier shrinks line spacing, so a
     * 40px line height becomes 38px.
     */
    fun createCenteredLayout(
        text: String,
        paint: TextPaint,
        maxWidth: Int,
    ): StaticLayout =
        StaticLayout.Builder.obtain(text, 0, text.length, paint, maxWidth)
            .setAlignment(Layout.Alignment.ALIGN_CENTER)
            .setBreakStrategy(Layout.BREAK_STRATEGY_BALANCED)
            .setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NONE)
            .setIncludePad(false)
            .setLineSpacing(0f, 0.95f)
            .build()
}
