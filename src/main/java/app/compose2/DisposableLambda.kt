package app.compose2

import androidx.compose.runtime.DisposableEffectScope

/** DisposableEffect and item lambdas over a captured [value], selected by [kind]. */
class DisposableLambda(
    val value: Any?,
    val kind: Int,
) : (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? = when (kind) {
        // The captured value goes to a new ResourceReleaser, which the effect holds for disposal.
        0 -> { (p1 as DisposableEffectScope); ResourceReleaser(value, 0) }
        else -> { (p1 as Int); value }
    }
}
