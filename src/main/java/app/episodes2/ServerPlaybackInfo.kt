/*
 * Server playback reply: an untyped media source list and the play session id.
 */
package app.episodes2

data class ServerPlaybackInfo(
  val mediaSources: ArrayList<Any?>,
  val playSessionId: String?,
)
