package app.devices

/** Where casting to a TV stands, as the player's cast button shows it. */
enum class CastState {
    IDLE,
    SEARCHING,
    CONNECTING,
    CONNECTED,
    ERROR,
}
