/*
 * Pairs a title's tracking preferences with an optional episode average; both have defaults, and
 * the average defaults to null.
 */
package app.playback.sync

import com.example.myapplication.media.progress.TitleTrackingPreferences

data class TitleTracking(
    val preferences: TitleTrackingPreferences = TitleTrackingPreferences(),
    val episodeAverage: Float? = null
)
