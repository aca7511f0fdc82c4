package app.media

/** The on-device whisper.cpp models, smallest first; the constant's name is the recognizer id. */
enum class MediaRef { TINY, BASE, SMALL }
