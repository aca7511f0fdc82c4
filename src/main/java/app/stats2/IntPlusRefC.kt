/*
 * Shared lambda summing two Numbers after converting each to Int.
 */
package app.stats2

internal class IntPlusRefC {
    companion object {
        val instance = { a: Any, b: Any -> (b as Number).toInt() + (a as Number).toInt() }
    }
}
