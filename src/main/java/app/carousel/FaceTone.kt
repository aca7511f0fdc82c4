package app.carousel

/**
 * Tone of a status face (the ring card that the update dialog's header and badges show): Active
 * while work runs or waits, Success when it has finished well, Error when it failed.
 */
enum class FaceTone { Active, Success, Error }
