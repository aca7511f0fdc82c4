package app.details

import java.time.DayOfWeek
import java.time.LocalDate

/** Прогноз еженедельной каденции: день недели, последняя и следующая серии с датами. */
data class CadenceForecast(
    val weekday: DayOfWeek,
    val lastEpisode: Int,
    val lastReleaseDate: LocalDate,
    val nextEpisode: Int,
    val nextDate: LocalDate,
)
