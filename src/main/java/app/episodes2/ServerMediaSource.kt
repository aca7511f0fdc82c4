/*
 * One server media source: its container, supported play modes (direct play, direct stream,
 * transcoding) with their URLs, and the HTTP headers it requires.
 */
package app.episodes2

data class ServerMediaSource(
  val id: String?,
  val container: String?,
  val supportsDirectPlay: Boolean,
  val supportsDirectStream: Boolean,
  val directStreamUrl: String?,
  val supportsTranscoding: Boolean,
  val transcodingUrl: String?,
  val requiredHttpHeaders: Map<String, String>,
)
