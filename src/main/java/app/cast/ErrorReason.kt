package app.cast

/** Why talking to a renderer failed: unknown device, a broken reply, or the link dropped. */
enum class ErrorReason : ErrorReason2 {
    NOT_FOUND,
    PROTOCOL,
    CONNECTION_LOST,
}
