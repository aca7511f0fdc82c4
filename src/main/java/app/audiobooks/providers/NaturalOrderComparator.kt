/*
 * Splits each name into alternating runs of digits and non-digits and compares them pair by pair.
 */
package app.audiobooks.providers

/** Orders names as people read them: runs of digits compare by value, so "2.mp3" comes before "10.mp3". */
class NaturalOrderComparator : Comparator<String> {
    override fun compare(a: String, b: String): Int {
        val x = chunks.findAll(a).map { it.value }.toList()
        val y = chunks.findAll(b).map { it.value }.toList()
        for (i in 0 until minOf(x.size, y.size)) {
            val p = x[i]
            val q = y[i]
            val c = if (p[0].isDigit() && q[0].isDigit()) {
                // Leading zeros are dropped, then the shorter run is smaller: 9 comes before 10 by
                // length, and 007 ties with 7.
                p.trimStart('0').length.compareTo(q.trimStart('0').length).takeIf { it != 0 }
                    ?: p.trimStart('0').compareTo(q.trimStart('0'))
            } else {
                p.compareTo(q, ignoreCase = true)
            }
            if (c != 0) return c
        }
        // When all shared runs tie, the name with fewer runs sorts first.
        return x.size.compareTo(y.size)
    }

    private companion object {
        val chunks = Regex("""\d+|\D+""")
    }
}
