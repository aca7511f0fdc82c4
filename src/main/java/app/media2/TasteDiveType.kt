package app.media2

/** TasteDive result type; [value] is its name in the "q" prefix and the "type" filter. */
enum class TasteDiveType(val value: String) {
    MOVIE("movie"),
    SHOW("show"),
}
