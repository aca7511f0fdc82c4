package app.cast

/** A renderer found on the network: how to reach it ([protocol], [udn], [ipAddress]) and what it is. */
data class ItemRecord(
    val protocol: CastProtocol,
    val udn: String,
    val name: String,
    val deviceType: DeviceType,
    val ipAddress: String?,
    val modelName: String?,
    val manufacturer: String?,
    val capabilities: Capabilities,
) {
    /** The renderer's identity, its UPnP device name. */
    val id: String get() = udn
}
