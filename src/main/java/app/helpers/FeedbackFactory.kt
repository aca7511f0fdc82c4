package app.helpers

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
}
