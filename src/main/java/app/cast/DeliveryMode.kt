package app.cast

/**
 * How a stream reaches the renderer: loaded by the renderer itself, passed through the local
 * proxy, or joined by the proxy into one MPEG-TS stream.
 */
enum class DeliveryMode {
    DIRECT,
    PROXY,
    PROXY_CONCAT,
}
