/*
 * Describes a spring by two floats and an optional value; applyTo builds a VectorSpring,
 * converting the value through toVector only when it is non-null, and equality compares all three
 * fields.
 */
package app.ui

import app.sourceimport.HashUtils

class OffsetModifier(val offsetX: Float, val offsetY: Float, val rtl: Any?) :
    ModifierK {

    /**
     * The one-argument form uses 1.0 and 1500.0 for the two floats.
     */
    constructor(rtl: Any?) : this(1.0f, 1500.0f, rtl)

    override fun applyTo(converter: VectorConverter): VectorizedSpec {
        val threshold = rtl
        val vector = if (threshold == null) null else converter.toVector.invoke(threshold) as SpringVector
        val x = offsetX
        val y = offsetY
        return VectorSpring(x, y, vector)
    }

    override fun equals(other: Any?): Boolean {
        if (other is OffsetModifier) {
            if (other.offsetX == offsetX && other.offsetY == offsetY && other.rtl == rtl) {
                return true
            }
        }
        return false
    }

    override fun hashCode(): Int {
        val threshold = rtl
        val seed = (threshold?.hashCode() ?: 0) * 31
        val mixed = HashUtils.mixFloat(offsetX, seed, 31)
        return offsetY.hashCode() + mixed
    }
}
