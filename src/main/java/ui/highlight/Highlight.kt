/*
 * Holds a highlight's width, blur radius, alpha and style as an immutable value with structural
 * equality, hashing and text form. The companion offers a default and two debug presets that
 * differ from it only in style.
 */
package ui.highlight

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

class Highlight(
    val width: Dp = 0.5f.dp,
    val blurRadius: Dp = width / 2,
    val alpha: Float = 1f,
    val style: HighlightStyle = HighlightStyles.defaultStyle,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Highlight) return false

        if (this.width != other.width) return false
        if (this.blurRadius != other.blurRadius) return false
        // compareTo is used instead of != so that NaN equals NaN, which keeps equality consistent
        // with alpha's hash.
        if (this.alpha.compareTo(other.alpha) != 0) return false
        if (this.style != other.style) return false

        return true
    }

    override fun hashCode(): Int {
        var result = width.hashCode()
        result = result * 31 + blurRadius.hashCode()
        result = result * 31 + alpha.hashCode()
        result = result * 31 + style.hashCode()
        return result
    }

    override fun toString(): String {
        return "Highlight(width=$width, blurRadius=$blurRadius, alpha=$alpha, style=$style)"
    }

    companion object {
        val DEFAULT = Highlight()

        val DebugInnerBorder = Highlight(style = HighlightStyles.innerBorderStyle)
        val DebugOuterBorder = Highlight(style = HighlightStyles.outerBorderStyle)
    }
}
