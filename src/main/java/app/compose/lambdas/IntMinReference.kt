package app.compose.lambdas

import kotlin.math.min

// Reference to kotlin.math.min for two ints.
object IntMinReference : (Int, Int) -> Int {
    /**
     * Returns a when the two values are equal.
     */
    override fun invoke(a: Int, b: Int): Int = min(a, b)
}
