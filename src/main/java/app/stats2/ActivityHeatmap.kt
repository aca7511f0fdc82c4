/*
 * Heatmap grid of weekly rows of nullable cells, plus totals and peaks.
 */
package app.stats2

import java.time.DayOfWeek

data class ActivityHeatmap(
    val weeks: ArrayList<ArrayList<HeatmapCell?>>,
    val activeDays: Int,
    val totalUnits: Int,
    val bestDay: HeatmapCell?,
    val peakWeekday: DayOfWeek?,
)
