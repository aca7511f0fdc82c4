/*
 * Acts as a DLNA renderer reachable only on loopback. It answers SSDP searches sent straight to
 * its own UDP port instead of listening on the multicast group, and it never announces itself. It
 * records what it is told about transport and volume but plays nothing.
 */
package stubs.dlna

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.SocketException
import javax.xml.parsers.DocumentBuilderFactory
import org.w3c.dom.Element
import stubs.StubServer

/**
 * A plain stand-in for a DLNA/UPnP MediaRenderer on the LAN (cast to TV): a "TV" that answers an SSDP
 * M-SEARCH on its own UDP port with the LOCATION of its device description, serves that description, and answers
 * the SOAP actions of its ConnectionManager (GetProtocolInfo), AVTransport (SetAVTransportURI, Play, Pause, Stop,
 * Seek, GetTransportInfo) and RenderingControl (SetVolume). It plays nothing: it keeps what it was told, which
 * [currentUri], [transportState], [position] and [volume] show.
 *
 * [start] sets the system property `vetro.stubs.ssdp` (host:port of its SSDP port), which app.upnp.RendererDiscovery
 * sends its M-SEARCH to instead of the multicast group.
 */
class DlnaRenderer(
    val friendlyName: String = "Living Room TV",
    val udn: String = "uuid:5f1d3c2e-vetro-stub-tv",
    /** What GetProtocolInfo says the renderer plays. */
    val sink: String = "http-get:*:video/mp4:*,http-get:*:video/mp2t:*,http-get:*:application/vnd.apple.mpegurl:*,http-get:*:text/srt:*",
) : AutoCloseable {
    private val http: HttpServer = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private val ssdp = DatagramSocket(InetSocketAddress(InetAddress.getLoopbackAddress(), 0))

    @Volatile var currentUri: String? = null
    @Volatile var currentMetadata: String? = null
    @Volatile var transportState: String = "NO_MEDIA_PRESENT"
    @Volatile var position: String = "0:00:00"
    @Volatile var volume: Int = 50

    /** Every SOAP action received, in order. */
    val actions: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())

    val descriptionUrl: String get() = "http://127.0.0.1:${http.address.port}/description.xml"
    val ssdpAddress: String get() = "127.0.0.1:${ssdp.localPort}"

    init {
        http.createContext("/") { exchange -> exchange.use { handle(it) } }
    }

    fun start(): DlnaRenderer {
        http.start()
        Thread(::answerSearches, "dlna-stand-in-ssdp").apply { isDaemon = true }.start()
        System.setProperty(PROPERTY, ssdpAddress)
        return this
    }

    override fun close() {
        if (System.getProperty(PROPERTY) == ssdpAddress) System.clearProperty(PROPERTY)
        ssdp.close()
        http.stop(0)
    }

    /** Answers each M-SEARCH for a renderer (or ssdp:all) with its LOCATION, as a device does. */
    private fun answerSearches() {
        val buffer = ByteArray(4096)
        while (!ssdp.isClosed) {
            val packet = DatagramPacket(buffer, buffer.size)
            try {
                ssdp.receive(packet)
            } catch (e: SocketException) {
                return
            }
            val text = String(packet.data, 0, packet.length, Charsets.UTF_8)
            if (!text.startsWith("M-SEARCH")) continue
            val st = text.lines().firstOrNull { it.startsWith("ST:", ignoreCase = true) }?.substringAfter(':')?.trim() ?: continue
            if (st != "ssdp:all" && !st.contains("MediaRenderer") && !st.contains("AVTransport")) continue
            val answer = "HTTP/1.1 200 OK\r\nCACHE-CONTROL: max-age=1800\r\nEXT:\r\nLOCATION: $descriptionUrl\r\n" +
                "SERVER: Linux/5.4 UPnP/1.0 StandIn/1.0\r\nST: $st\r\nUSN: $udn::$st\r\n\r\n"
            val bytes = answer.toByteArray(Charsets.UTF_8)
            runCatching { ssdp.send(DatagramPacket(bytes, bytes.size, packet.socketAddress)) }
        }
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        when {
            exchange.requestMethod == "GET" && path == "/description.xml" ->
                StubServer.respond(exchange, 200, "text/xml", description())
            exchange.requestMethod == "POST" && path.endsWith("/control") -> control(exchange, path.removeSuffix("/control").trim('/'))
            else -> StubServer.respond(exchange, 404, "text/plain", "not found: $path")
        }
    }

    private fun description(): String = """<?xml version="1.0"?>
<root xmlns="urn:schemas-upnp-org:device-1-0">
  <specVersion><major>1</major><minor>0</minor></specVersion>
  <device>
    <deviceType>urn:schemas-upnp-org:device:MediaRenderer:1</deviceType>
    <friendlyName>$friendlyName</friendlyName>
    <manufacturer>Stand-in</manufacturer>
    <modelName>Smart TV</modelName>
    <UDN>$udn</UDN>
    <serviceList>
      <service><serviceType>urn:schemas-upnp-org:service:AVTransport:1</serviceType><controlURL>/AVTransport/control</controlURL></service>
      <service><serviceType>urn:schemas-upnp-org:service:ConnectionManager:1</serviceType><controlURL>/ConnectionManager/control</controlURL></service>
      <service><serviceType>urn:schemas-upnp-org:service:RenderingControl:1</serviceType><controlURL>/RenderingControl/control</controlURL></service>
    </serviceList>
  </device>
</root>"""

    /** Runs the SOAP action of [service] named in the SOAPACTION header, with the arguments of the body. */
    private fun control(exchange: HttpExchange, service: String) {
        val soapAction = exchange.requestHeaders.getFirst("SOAPACTION")?.trim('"') ?: ""
        val serviceType = soapAction.substringBefore('#')
        val action = soapAction.substringAfter('#')
        val args = arguments(exchange.requestBody.readBytes().toString(Charsets.UTF_8))
        actions += "$service#$action"
        val out: List<Pair<String, String>> = when ("$service#$action") {
            "ConnectionManager#GetProtocolInfo" -> listOf(
                "Source" to "",
                "Sink" to sink,
            )
            "AVTransport#SetAVTransportURI" -> {
                currentUri = args["CurrentURI"]
                currentMetadata = args["CurrentURIMetaData"]
                transportState = "STOPPED"
                position = "0:00:00"
                emptyList()
            }
            "AVTransport#Play" -> {
                if (currentUri == null) return fault(exchange, 701, "Transition not available")
                // Only the state changes here; position stays where SetAVTransportURI or Seek left
                // it, whereas a playing renderer moves it on as the media plays.
                transportState = "PLAYING"
                emptyList()
            }
            "AVTransport#Pause" -> {
                transportState = "PAUSED_PLAYBACK"
                emptyList()
            }
            "AVTransport#Stop" -> {
                transportState = if (currentUri == null) "NO_MEDIA_PRESENT" else "STOPPED"
                emptyList()
            }
            "AVTransport#Seek" -> {
                position = args["Target"] ?: position
                emptyList()
            }
            "AVTransport#GetTransportInfo" -> listOf(
                "CurrentTransportState" to transportState,
                "CurrentTransportStatus" to "OK",
                "CurrentSpeed" to "1",
            )
            "RenderingControl#SetVolume" -> {
                volume = args["DesiredVolume"]?.toIntOrNull() ?: return fault(exchange, 402, "Invalid Args")
                emptyList()
            }
            else -> return fault(exchange, 401, "Invalid Action")
        }
        val body = out.joinToString("") { (name, value) -> "<$name>${escape(value)}</$name>" }
        StubServer.respond(
            exchange, 200, "text/xml",
            "<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body>" +
                "<u:${action}Response xmlns:u=\"$serviceType\">$body</u:${action}Response></s:Body></s:Envelope>",
        )
    }

    private fun fault(exchange: HttpExchange, code: Int, description: String) = StubServer.respond(
        exchange, 500, "text/xml",
        "<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><s:Fault>" +
            "<faultcode>s:Client</faultcode><faultstring>UPnPError</faultstring><detail>" +
            "<UPnPError xmlns=\"urn:schemas-upnp-org:control-1-0\"><errorCode>$code</errorCode>" +
            "<errorDescription>$description</errorDescription></UPnPError></detail></s:Fault></s:Body></s:Envelope>",
    )

    /** The action's arguments: the children of the element inside the SOAP Body, by local name. */
    private fun arguments(xml: String): Map<String, String> {
        val factory = DocumentBuilderFactory.newInstance().apply { isNamespaceAware = true }
        val doc = runCatching { factory.newDocumentBuilder().parse(xml.byteInputStream()) }.getOrNull() ?: return emptyMap()
        val body = doc.getElementsByTagNameNS("*", "Body").item(0) as? Element ?: return emptyMap()
        val call = (0 until body.childNodes.length).map { body.childNodes.item(it) }.firstOrNull { it is Element } as? Element
            ?: return emptyMap()
        return (0 until call.childNodes.length).map { call.childNodes.item(it) }.filterIsInstance<Element>()
            .associate { (it.localName ?: it.nodeName) to it.textContent.orEmpty() }
    }

    private fun escape(text: String) = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")

    companion object {
        const val PROPERTY = "vetro.stubs.ssdp"
    }
}
