/*
 * Pairs an iframe URL with the name of its dubbing.
 */
package app.episodes2

data class KodikIframeCandidate(
  val iframeUrl: String,
  val dubbing: String,
)
