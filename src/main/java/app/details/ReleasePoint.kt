package app.details

import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId

/**
 * Точка выхода: точное `Instant` либо дата без времени.
 * Дата переводится в момент по полудню в заданной зоне.
 */
data class ReleasePoint(val instant: Instant? = null, val date: LocalDate? = null) {
    /**
     * An exact instant takes priority over a date. A date-only point becomes noon in the given
     * zone. The result is null when both fields are null.
     */
    fun toInstant(zone: ZoneId): Instant? = instant ?: date?.atTime(noon)?.atZone(zone)?.toInstant()

    private companion object {
        val noon: LocalTime = LocalTime.NOON
    }
}
