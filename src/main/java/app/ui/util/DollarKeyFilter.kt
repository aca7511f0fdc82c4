/*
 * Rejects pairs whose key starts with '$' only when excludeDollar is true, and accepts every other
 * pair.
 */
package app.ui.util

public class DollarKeyFilter(private val excludeDollar: Boolean)  : (Pair<String, Any?>) -> Boolean {
    override fun invoke(pair: Pair<String, Any?>): Boolean {
        val startsWithDollar = pair.first.startsWith('$')
        return !(excludeDollar && startsWithDollar)
    }
}
