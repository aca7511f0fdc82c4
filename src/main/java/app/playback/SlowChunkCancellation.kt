package app.playback

/** Mark left on a request id whose chunk was cancelled for loading too slowly. */
internal class SlowChunkCancellation
