/*
 * Holds an episode's season, number, name, air date, air instant and runtime in minutes; the
 * private fields are read through get-prefixed properties.
 */
package app.media2

import java.time.Instant
import java.time.LocalDate

data class TvMazeEpisode(private val season:Int?, private val number:Int?, val name:String?, private val airdate:LocalDate?, private val airstamp:Instant?, val runtimeMin:Int?) {
  val getAirdate:LocalDate? get() = airdate
  val getAirstamp:Instant? get() = airstamp
  val getNumber:Int? get() = number
  val getSeason:Int? get() = season
}
