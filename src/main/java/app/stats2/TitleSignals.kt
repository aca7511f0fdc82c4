/*
 * Holds one title's last activity time, return count and optional airing total, compared by value.
 */
package app.stats2

internal class TitleSignals(
    val lastActivityMs: Long,
    val returns: Int,
    val airingTotal: Int?
) {
    override fun toString(): String = "TitleSignals(lastActivityMs=$lastActivityMs, returns=$returns, airingTotal=$airingTotal)"

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TitleSignals) return false
        if (lastActivityMs != other.lastActivityMs) return false
        if (returns != other.returns) return false
        if (airingTotal != other.airingTotal) return false
        return true
    }

    override fun hashCode(): Int {
        // Folds the fields with multiplier 31; a null airingTotal adds 0, so null and 0 hash alike
        // yet remain unequal.
        return 31 * (31 * lastActivityMs.hashCode() + returns) + (airingTotal?.hashCode() ?: 0)
    }
}
