package app.quality

import app.playback.AdaptiveTrackQuality

/**
 * Two adaptive tracks come from the same provider when they offer the same frame height: a
 * playlist that lists one rendition from several mirrors gives each mirror's copy that height.
 */
fun isSameProvider(track: AdaptiveTrackQuality, other: AdaptiveTrackQuality): Boolean = track.height == other.height
