/*
 * One heatmap day: its date, unit count, level and future flag.
 */
package app.stats2

import java.time.LocalDate

data class HeatmapCell(
    val date: LocalDate,
    val units: Int,
    val level: Int,
    val future: Boolean
)
