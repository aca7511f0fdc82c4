package app.player

/** The type under which the stream player's companion is read (see [ActivityCompanion]). */
open class StreamPlayerCompanion
