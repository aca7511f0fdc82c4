/*
 * Tracking mode that carries title tracking preferences; toString labels it DateMode.
 */
package app.episodes

import com.example.myapplication.media.progress.TitleTrackingPreferences

data class TrackingDateMode(
    val preferences: TitleTrackingPreferences,
) : TrackingMode {
    override fun toString(): String = "DateMode(preferences=$preferences)"
}
