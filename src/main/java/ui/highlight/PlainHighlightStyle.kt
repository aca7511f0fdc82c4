/*
 * A highlight style with a fixed color and blend mode and no shader. Equality and hashing cover
 * only color and blend mode.
 */
package ui.highlight

import android.graphics.Shader
import e3.p0_2
import l2.d0_2
import l2.w_2
import ui.effect.BoundsState
import ui.effect.MediaType2

class PlainHighlightStyle : HighlightStyle {
    override val color: Long = w_2.b(w_2.e, 0.38f)

    // BlendMode.Plus
    override val blendMode: Int = 12

    override fun createShader(layer: p0_2, bounds: BoundsState, runtimeShaderCache: MediaType2): Shader? {
        return null
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PlainHighlightStyle) return false

        return this.color == other.color &&
                blendMode == other.blendMode
    }

    override fun hashCode(): Int {
        var result = color.hashCode()
        result = 31 * result + blendMode.hashCode()
        return result
    }

    override fun toString(): String {
        // Color and blend mode are formatted through the w_2.h and d0_2.L helpers, not printed as
        // raw numbers.
        return "Plain(color=${w_2.h(color)}, blendMode=${d0_2.L(blendMode)})"
    }
}
