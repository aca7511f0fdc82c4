/*
 * A reusable (Int, Int) -> Int that returns the larger argument.
 */
package app.episodes2

private class MaxOfFunction : (Int, Int) -> Int {
    override fun invoke(p1: Int, p2: Int) = maxOf(p1, p2)

    companion object {
        val MAX_OF = MaxOfFunction()
    }
}
