/*
 * Pairs a vector icon with a tint colour as a SourceComparator that can serve as a Face center,
 * with equality, hashing and text built from both.
 */
package app.ui.actions

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector

class Glyph(
    val icon: ImageVector,
    val tint: Color,
) : SourceComparator {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Glyph) return false
        if (icon != other.icon) return false
        if (tint != other.tint) return false
        return true
    }

    /**
     * Folds in icon and then tint with multiplier 31, matching the fields that equals compares.
     */
    override fun hashCode(): Int {
        var result = icon.hashCode()
        result = 31 * result + tint.hashCode()
        return result
    }

    override fun toString(): String {
        return "Glyph(icon=$icon, tint=$tint)"
    }
}
