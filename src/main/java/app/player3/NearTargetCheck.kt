package app.player3

import kotlin.math.abs

/**
 * Tells whether a value, taken as a fraction of [duration], lies within 0.02
 * of [targetRatio].
 */
class NearTargetCheck(val duration: Long, val targetRatio: Float) : suspend (Long) -> Boolean {

    var current = 0L

    override suspend fun invoke(value: Long): Boolean {
        current = value
        return isNear()
    }

    /**
     * Float division by a Long. For example, duration 1000, ratio 0.5 and value 510 give |0.51 -
     * 0.5| = 0.01, so the result is true. A zero duration gives an infinite or NaN ratio, and the
     * check is then false.
     */
    fun isNear(): Boolean = abs(current.toFloat() / duration - targetRatio) < 0.02f
}
