/*
 * One playable stream URL with its label, required request headers and progressive flag.
 */
package app.episodes2

data class PlaybackCandidate(
  val url: String,
  val label: String,
  val requiredHeaders: Map<String, String>,
  val progressive: Boolean,
)
