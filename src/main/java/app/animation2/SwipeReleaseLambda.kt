package app.animation2

import kotlinx.coroutines.CoroutineScope

/** Forwards the negated release velocity, divided by [scale], to [callback]. */
internal class SwipeReleaseLambda(
    private val callback: (Float) -> Unit,
    private val scale: Float
) : suspend (CoroutineScope, Float) -> Unit {
    /**
     * A zero scale yields an infinite or NaN value; the sign flip turns a release velocity into
     * the opposite direction.
     */
    override suspend fun invoke(scope: CoroutineScope, it: Float) = callback(-it / scale)
}
