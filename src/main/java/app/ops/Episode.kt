/*
 * Holds one episode's public id, optional season and number, duration in seconds and subscription
 * flag.
 */
package app.ops

data class Episode(val publicId: Long, val season: Int?, val number: Int?, val durationSec: Double, val isSubscription: Boolean) {
    override fun toString(): String = "Episode(publicId=$publicId, season=$season, number=$number, durationSec=$durationSec, " +
        "isSubscription=$isSubscription)"
}
