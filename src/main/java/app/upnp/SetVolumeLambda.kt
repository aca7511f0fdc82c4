/*
 * Builds and sends one RenderingControl SetVolume request for the given device each time it is
 * invoked.
 */
package app.upnp

/** Sends a RenderingControl SetVolume action, scaling the 0..1 volume to 0..100. */
class SetVolumeLambda(
    private val client:   RendererDiscovery,
    private val deviceId: String,
    private val volume:   Float
) {
    /**
     * The volume is truncated, then clamped: 0.456 becomes 45, 1.2 becomes 100, and -0.3 becomes
     * 0.
     */
    suspend operator fun invoke() = client.sendSoapAction(
        deviceId, "urn:schemas-upnp-org:service:RenderingControl:1", "SetVolume",
        listOf("InstanceID" to "0", "Channel" to "Master",
            "DesiredVolume" to (volume * 100).toInt().coerceIn(0, 100).toString())
    )
}
