/*
 * Holds the fields read from one UPnP device description, with control URLs keyed by serviceType;
 * the two lookups return a URL whose type has the given prefix, whatever its version number.
 */
package app.upnp

data class Description(
    val udn: String,
    val friendlyName: String,
    val manufacturer: String?,
    val modelName: String?,
    val deviceType: String,
    val controlUrls: HashMap<String, String>,
) {
    fun avTransportUrl() =
        controlUrls.entries
            .firstOrNull { it.key.startsWith("urn:schemas-upnp-org:service:AVTransport:") }
            ?.value

    fun renderingControlUrl() =
        controlUrls.entries
            .firstOrNull { it.key.startsWith("urn:schemas-upnp-org:service:RenderingControl:") }
            ?.value
}
