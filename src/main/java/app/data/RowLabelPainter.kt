/*
 * Draws one row of label, value and right-aligned unit on a canvas. It returns the row height so a
 * caller can stack rows by adding it to top.
 */
package app.data

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.TextPaint

/**
 * Рендерер строк (Row Painter)
 */
class RowLabelPainter(val context: Context) {

    companion object {
        @JvmField
        val DIVIDER_COLOR = Color.argb(0x0F, 0, 0, 0)
        private const val ROW_PAD = 8f
        private const val ROW_LEFT = 36f + 8f

        @JvmStatic
        fun drawRow(
            paint: TextPaint,
            label: String,
            value: String,
            labelWidth: Float,
            unit: String,
            unitWidth: Float,
            settingsIconWidth: Float,
            canvas: Canvas,
            top: Float
        ): Float {
            val fm = paint.fontMetrics
            // The row height is the font's ascent-to-descent span plus 8 px of padding above and
            // below.
            val rowH = fm.descent - fm.ascent + ROW_PAD * 2

            // ascent is negative, so subtracting it puts the baseline one ascent below the top
            // padding.
            val baseline = top + ROW_PAD - paint.fontMetrics.ascent
            canvas.drawText(label, ROW_LEFT, baseline, paint)

            val valueX = ROW_LEFT + labelWidth
            canvas.drawText(value, valueX, baseline, paint)

            val savedAlign = paint.textAlign
            paint.textAlign = Paint.Align.RIGHT
            // With RIGHT alignment, x is the unit's right edge. The paint's alignment is restored
            // afterwards because the paint belongs to the caller.
            canvas.drawText(unit, valueX + unitWidth + settingsIconWidth, baseline, paint)
            paint.textAlign = savedAlign

            return rowH
        }
    }
}
