package app.cast

/** The protocol a renderer is driven with. */
enum class CastProtocol {
    GOOGLE_CAST,
    DLNA,
}
