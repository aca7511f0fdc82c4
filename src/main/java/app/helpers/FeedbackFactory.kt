package app.helpers

import androidx.compose.ui.graphics.Path
import kotlin.math.exp

/** Helpers shared by feature code. */
object FeedbackFactory {
    /**
     * Whether release [candidate] is newer than [current]: the numeric parts of both version
     * names ("v3.4.9-Stable" gives 3, 4, 9) are compared in order, a missing part counting as 0.
     */
    fun isNewerThan(current: String, candidate: String): Boolean {
        val a = numericParts(current)
        val b = numericParts(candidate)
        if (b.isEmpty()) return false
        for (i in 0 until maxOf(a.size, b.size)) {
            val x = a.getOrElse(i) { 0L }
            val y = b.getOrElse(i) { 0L }
            if (x != y) return y > x
        }
        return false
    }

    private fun numericParts(version: String): List<Long> =
        Regex("\\d+").findAll(version).mapNotNull { it.value.toLongOrNull() }.toList()

    /**
     * The open wave edge of the pull-to-refresh layer, the curve along which ui2.WaveShape clips it:
     * [height] in from the right of a [width] x [size] box, bulging fully around [centerX] (down the
     * side) and sinking to 38% of it away from there; the bulge fades out as [height] nears [width].
     */
    fun wavePath(centerX: Float, height: Float, width: Float, size: Float): Path {
        val maxW = width * 0.78f
        val stability = if (maxW <= 0f) 0f else ((width - height) / maxW).coerceIn(0f, 1f)
        val sigma = (size * 0.17f).coerceAtLeast(1f)
        val path = Path()
        val samples = 64
        for (i in 0..samples) {
            val y = size * i / samples
            val dy = (y - centerX) / sigma
            val peak = 0.38f + 0.62f * exp(-dy * dy)
            val x = width - height + height * (1f - (1f - peak) * stability)
            if (i == 0) path.moveTo(x, y) else path.lineTo(x, y)
        }
        return path
    }
}
