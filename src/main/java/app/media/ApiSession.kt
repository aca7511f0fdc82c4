package app.media

/**
 * The session of the player's Whisper transcriptions, which the stream player's service lookups name
 * (KoinServiceProvider's kind 10); no code in the build calls a member of it.
 */
class ApiSession
