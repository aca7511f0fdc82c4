/*
 * Draws no margin of its own but shifts the canvas horizontally for the last layout line when that
 * line is ellipsized.
 */
package textspan

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.style.LeadingMarginSpan
import compat.LayoutCompat
import textcache.TextCache

class EllipsisMarginSpan : LeadingMarginSpan {

  override fun getLeadingMargin(first: Boolean): Int = 0

  override fun drawLeadingMargin(
    canvas: Canvas?,
    paint: Paint?,
    x: Int,
    dir: Int,
    top: Int,
    baseline: Int,
    bottom: Int,
    text: CharSequence?,
    start: Int,
    end: Int,
    first: Boolean,
    layout: Layout?
  ) {
    if (layout == null || paint == null) return
    val line = layout.getLineForOffset(start)
    // Only the call whose start offset falls on the final line goes on, and only when layout and
    // paint are given.
    if (line != layout.lineCount - 1) return

    val localCache = TextCache.local

    if (layout.getEllipsisCount(line) <= 0) return

    // Shift the ellipsized last line by its padding
    val ellipsisLeft = LayoutCompat.lineWidth(layout, line, paint) + LayoutCompat.lineLeft(layout, line, paint)

    // The shift is the line's width plus its left position as measured by LayoutCompat; zero
    // leaves the canvas as is, and a non-null canvas is required past here.
    if (ellipsisLeft == 0f) return

    canvas!!.translate(ellipsisLeft, 0f)
  }
}
