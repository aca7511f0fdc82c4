/*
 * Pairs one calendar month with the units counted in it.
 */
package app.stats2

import java.time.YearMonth

data class MonthBucket(
    val month: YearMonth,
    val units: Int
)
