/*
 * Shared lambda giving the maximum of two Numbers compared as Longs.
 */
package app.stats2

internal class LongMaxRefB {
    companion object {
        val instance = { a: Any, b: Any -> maxOf((a as Number).toLong(), (b as Number).toLong()) }
    }
}
