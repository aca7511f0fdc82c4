/*
 * Finds UPnP media renderers on the local network with SSDP and controls them with SOAP over HTTP.
 * start launches a loop on an IO scope while holding a Wi-Fi multicast lock. Each round searches
 * from every IPv4 address of every interface that is up. An answer either refreshes a known
 * renderer's timestamp or starts one description fetch, which classifies the device and publishes
 * a sorted list through rendererList. connect sends Stop and marks the UDN so that aging skips it.
 * send, stop and setVolume turn events into AVTransport and RenderingControl actions through
 * sendSoapAction.
 */
package app.upnp

import android.content.Context
import android.net.wifi.WifiManager
import android.os.SystemClock
import android.util.Log
import app.cast.Capabilities
import app.cast.Capability
import app.cast.DeviceType
import app.cast.ErrorReason
import app.cast.ItemRecord
import app.cast.MediaFormat
import app.cast.PlaybackException
import app.cast.CastProtocol
import app.cast.CastEvent
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import app.cast.RemoteMedia
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.w3c.dom.Element
import xmlutil.Xml
import java.io.IOException
import java.net.DatagramPacket
import java.net.Inet4Address
import java.net.InetSocketAddress
import java.net.MulticastSocket
import java.net.NetworkInterface
import java.net.SocketTimeoutException
import java.time.Duration
import java.util.concurrent.ConcurrentHashMap

class RendererDiscovery(
    private val context: Context,
    http: OkHttpClient,
) : Capability {

    val protocol = CastProtocol.DLNA
    /**
     * Built from the shared client so it keeps that client's settings, but with a 4 s connect and
     * 8 s read timeout; these bound description fetches and every SOAP action.
     */
    private val httpClient =
        http.newBuilder().connectTimeout(Duration.ofSeconds(4)).readTimeout(Duration.ofSeconds(8))
            .build()

    /**
     * Non-null only while discovery runs; probes launch through scope?.launch, so nothing new
     * starts after stop.
     */
    private var scope: CoroutineScope? = null
    private var multicastLock: WifiManager.MulticastLock? = null
    private val rendererListState = MutableStateFlow<List<ItemRecord>>(emptyList())
    val rendererList: StateFlow<List<ItemRecord>> = rendererListState.asStateFlow()

    /**
     * source is what gets published, owner keeps the control URLs, and timestamp is the
     * elapsedRealtime of the last SSDP answer or of registration, used for aging.
     */
    private class Entry(var source: ItemRecord, val owner: Description, var timestamp: Long)

    /**
     * Keyed by UDN; written by fetchDescription on IO threads and read by the loop and connect
     * concurrently.
     */
    private val renderers = ConcurrentHashMap<String, Entry>()
    /**
     * Addresses with a description fetch in flight, so a device answering both search targets on
     * several interfaces is fetched only once at a time.
     */
    private val probingAddresses = ConcurrentHashMap.newKeySet<String>()
    /**
     * UDNs with an open session; discoveryLoop never drops these.
     */
    private val connected = ConcurrentHashMap.newKeySet<String>()

    @Synchronized
    fun start() {
        // A second start while running does nothing, so only one loop and one lock exist.
        if (scope != null) return
        scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

        // The lock lets Wi-Fi deliver multicast traffic to the app; failure to create or acquire
        // it is swallowed and discovery runs anyway. It is not reference counted, so the single
        // release in stop frees it.
        multicastLock =
            runCatching {
                context.applicationContext
                    .getSystemService(WifiManager::class.java)
                    ?.createMulticastLock("vetro-remote-discovery")
                    ?.apply { setReferenceCounted(false) }
            }.getOrNull()?.also { runCatching { it.acquire() } }

        scope?.launch { discoveryLoop() }
    }

    /** Stops searching; the renderers found so far stay listed. */
    @Synchronized
    fun stop() {
        // Cancelling the scope also cancels probes still fetching descriptions.
        scope?.cancel()
        scope = null
        multicastLock?.let { lock -> runCatching { lock.release() } }
        multicastLock = null
    }

    /** Searches until [stop]: quickly at first, then every 8 s, dropping renderers that went quiet. */
    private suspend fun CoroutineScope.discoveryLoop() {
        var round = 0
        while (isActive) {
            withContext(Dispatchers.IO) { discoverOnce() }
            val now = SystemClock.elapsedRealtime()
            // Renderers not seen for 25 s are dropped unless a session is connected to them.
            val stale = renderers.values.filter { now - it.timestamp > 25_000 && it.source.udn !in connected }
            // The list is republished only when something was removed.
            if (stale.isNotEmpty()) {
                stale.forEach { renderers.remove(it.owner.udn) }
                Log.i("VetroDlna", "renderers gone: ${stale.size}")
                publishRenderers()
            }
            // Rounds 0, 1 and 2 wait 2.5 s and later rounds 8 s; each round also spends about 2.6
            // s searching, so early rounds start roughly 5 s apart.
            delay(if (round++ < 3) 2_500L else 8_000L)
        }
    }

    /** One SSDP search on every local IPv4 address at once; each answer is handed to [onDeviceFound]. */
    private suspend fun discoverOnce() = coroutineScope {
        // An enumeration error gives an empty list, so the round searches nothing and the loop
        // just waits.
        val addresses = runCatching {
            NetworkInterface.getNetworkInterfaces().toList()
                .filter { it.isUp }
                .flatMap { nif -> nif.inetAddresses.toList().filterIsInstance<Inet4Address>().map { nif.name to it } }
        }.getOrDefault(emptyList())
        // Searches run in parallel, one per interface and address pair; the round ends when the
        // slowest read window closes.
        addresses.map { (name, address) -> async(Dispatchers.IO) { search(name, address) } }.awaitAll()
    }

    /** Sends M-SEARCH for renderers from [address] on interface [interfaceName] and reads answers for about 2.6 s. */
    private fun search(interfaceName: String, address: Inet4Address) {
        val socket = runCatching {
            // Bound to the local address on an ephemeral port, so unicast replies to the M-SEARCH
            // come back to this socket.
            MulticastSocket(InetSocketAddress(address, 0)).apply {
                NetworkInterface.getByName(interfaceName)?.let { networkInterface = it }
                timeToLive = 4
                // The 700 ms receive timeout lets the loop re-check the deadline instead of
                // blocking past it.
                soTimeout = 700
            }
        }.getOrElse {
            Log.i("VetroDlna", "ssdp socket on $interfaceName failed: ${it.javaClass.simpleName}")
            return
        }
        socket.use {
            val group = searchAddress()
            // Searching for the service type as well reaches devices that answer only to that
            // target.
            for (target in listOf("urn:schemas-upnp-org:device:MediaRenderer:1", "urn:schemas-upnp-org:service:AVTransport:1")) {
                // MX: 2 asks devices to reply within 2 s, which the 2.6 s read window covers.
                val bytes = ("M-SEARCH * HTTP/1.1\r\nHOST: 239.255.255.250:1900\r\nMAN: \"ssdp:discover\"\r\nMX: 2\r\nST: " +
                    target + "\r\nUSER-AGENT: Android/UPnP/1.1 Vetro/3\r\n\r\n").toByteArray(Charsets.UTF_8)
                // A failed send for one target is ignored and listening still happens.
                runCatching { socket.send(DatagramPacket(bytes, bytes.size, group)) }
            }
            // One buffer serves every receive; each packet is decoded at once up to packet.length,
            // so bytes left from a longer earlier packet are never read.
            val buffer = ByteArray(4096)
            val deadline = SystemClock.elapsedRealtime() + 2600
            while (SystemClock.elapsedRealtime() < deadline) {
                val packet = DatagramPacket(buffer, buffer.size)
                try {
                    socket.receive(packet)
                } catch (e: SocketTimeoutException) {
                    continue
                } catch (e: Exception) {
                    // Any other socket error ends this interface's search for the round.
                    break
                }
                // The sender's IP goes along with the text; when Labels.parse returns null the
                // packet is skipped.
                val labels = Labels.parse(String(packet.data, 0, packet.length, Charsets.UTF_8), packet.address.hostAddress.orEmpty())
                    ?: continue
                onDeviceFound(labels)
            }
        }
    }

    /**
     * Throws NOT_FOUND once the renderer has aged out, and PROTOCOL without an AVTransport URL.
     * The initial Stop checks that the renderer answers: an IOException propagates before the UDN
     * is marked. The lambda given to DlnaSession removes the mark, so aging applies again.
     */
    suspend fun connect(item: ItemRecord): DlnaSession {
        val entry = renderers[item.udn] ?: throw PlaybackException(ErrorReason.NOT_FOUND)
        withContext(Dispatchers.IO) {
            sendSoapAction(
                entry.owner.avTransportUrl() ?: throw PlaybackException(ErrorReason.PROTOCOL),
                "urn:schemas-upnp-org:service:AVTransport:1",
                "Stop",
                listOf("InstanceID" to "0"),
            )
        }
        connected += item.udn
        Log.i("VetroDlna", "connected ${item.manufacturer} ${item.modelName}")
        return DlnaSession(this, item, entry.owner) { connected.remove(item.udn) }
    }

    // Refresh a renderer that is already known, otherwise probe a new address once.
    private fun onDeviceFound(labels: Labels) {
        // A UPnP USN is the UDN followed by ::type, so the part before :: is compared with the
        // stored UDN; a null USN matches nothing and leads to a probe.
        val knownEntry = renderers.values.firstOrNull { it.owner.udn == labels.usn?.substringBefore("::") }
        if (knownEntry != null) {
            // Only the timestamp is refreshed; the description is not read again, so name or
            // capability changes show up only after the entry ages out.
            knownEntry.timestamp = SystemClock.elapsedRealtime()
            return
        }
        
        // add returns false while a fetch for this address is running, so repeated answers in one
        // burst start no second fetch.
        if (probingAddresses.add(labels.address)) {
            // When stopped, scope is null and the elvis branch frees the address at once;
            // otherwise finally and the completion handler both free it, covering a job cancelled
            // before its body runs.
            scope?.launch {
                try {
                    fetchDescription(labels.location)
                } finally {
                    probingAddresses.remove(labels.address)
                }
            }?.invokeOnCompletion { probingAddresses.remove(labels.address) }
                ?: probingAddresses.remove(labels.address)
        }
    }

    // Loads a device description and registers the first video-capable MediaRenderer in it.
    private fun fetchDescription(location: String) {
        // A network error, a non-2xx status or a missing body ends the probe quietly; the next
        // answer from the address can probe again.
        val xml = runCatching {
            val req = Request.Builder().url(location).build()
            httpClient.newCall(req).execute().use { if (it.isSuccessful) it.body?.string() else null }
        }.getOrNull() ?: return
        
        val doc = Xml.parse(xml) ?: return
        // Relative control URLs resolve against URLBase when present, else against the description
        // URL.
        val baseUrl = Xml.childText(doc.documentElement, "URLBase")?.takeIf { it.isNotBlank() } ?: location
        
        var description: Description? = null
        // The wildcard namespace matches any prefix, and the list holds embedded devices in
        // document order, so the first MediaRenderer in the document wins.
        val elements = doc.getElementsByTagNameNS("*", "device")
        for (i in 0 until elements.length) {
            val deviceNode = elements.item(i) as Element
            val deviceType = Xml.childText(deviceNode, "deviceType") ?: ""
            if (!deviceType.contains("MediaRenderer")) continue
            
            val services = HashMap<String, String>()
            // This searches all descendants, so services of devices nested inside this one are
            // collected too.
            val svcElements = deviceNode.getElementsByTagNameNS("*", "service")
            for (j in 0 until svcElements.length) {
                val svcNode = svcElements.item(j) as Element
                val type = Xml.childText(svcNode, "serviceType") ?: continue
                val control = Xml.childText(svcNode, "controlURL") ?: continue
                val absUrl = runCatching {
                    java.net.URI(baseUrl).resolve(control.trim()).toString()
                }.getOrDefault(control)
                // A repeated serviceType keeps the last URL.
                services[type] = absUrl
            }
            
            // A device without a UDN is skipped by continue, and the search moves on to the next
            // device.
            description = Description(
                udn = Xml.childText(deviceNode, "UDN") ?: continue,
                friendlyName = Xml.childText(deviceNode, "friendlyName")?.takeIf { it.isNotBlank() } ?: "Media Renderer",
                manufacturer = Xml.childText(deviceNode, "manufacturer"),
                modelName = Xml.childText(deviceNode, "modelName"),
                deviceType = deviceType,
                controlUrls = services,
            )
            break
        }
        
        val d = description ?: return
        // Without AVTransport nothing can be loaded or played, so the device is not listed.
        if (d.avTransportUrl() == null) return
        
        // Sink is a comma-separated protocolInfo list from GetProtocolInfo; any failure leaves it
        // null, which counts as unknown, not as unsupported.
        val sink =
            d.controlUrls.entries
                .firstOrNull { it.key.startsWith("urn:schemas-upnp-org:service:ConnectionManager:") }
                ?.let { (_, url) ->
                    runCatching {
                        sendSoapAction(
                            controlUrl = url,
                            serviceType = "urn:schemas-upnp-org:service:ConnectionManager:1",
                            action = "GetProtocolInfo",
                            args = emptyList(),
                        )["Sink"]
                    }.getOrNull()
                }
                
        // A known Sink without any video type means an audio-only device, which is dropped; a null
        // or blank Sink is still accepted.
        if (!sink.isNullOrBlank() && !sink.contains("video/", ignoreCase = true)) return

        val host = runCatching { java.net.URI(location).host }.getOrNull()
        
        // Each entry is protocol:network:contentFormat:additional, so index 2 is the MIME type;
        // http-get:*:video/mp4:* adds MP4. Entries with fewer than three fields or an unmatched
        // type add nothing.
        val formats = if (sink != null) {
            buildSet {
                sink.split(',').forEach { rawMime ->
                    val mime = rawMime.split(':').getOrNull(2)?.trim()?.lowercase() ?: return@forEach
                    when {
                        mime == "video/mp4" || mime == "video/x-m4v" || mime == "video/3gpp" -> add(MediaFormat.MP4)
                        mime == "video/mpeg" || mime == "video/mp2t" || mime == "video/vnd.dlna.mpeg-tts" || mime == "video/x-mpeg2" -> add(MediaFormat.MPEG_TS)
                        mime.contains("mpegurl") -> add(MediaFormat.HLS)
                        mime == "video/x-matroska" || mime == "video/x-mkv" || mime == "video/mkv" -> add(MediaFormat.MKV)
                        mime == "video/webm" -> add(MediaFormat.WEBM)
                        mime == "application/dash+xml" -> add(MediaFormat.DASH)
                    }
                }
            }
        } else {
            // Without Sink the set stays empty rather than guessed.
            emptySet()
        }
        
        // Subtitles count as supported when Sink lists a subtitle MIME type or the manufacturer
        // matches one fixed name.
        val subtitles =
            (sink != null && listOf("text/srt", "application/x-subrip", "smi/caption", "text/vtt").any {
                sink.contains(it, ignoreCase = true)
            }) ||
            d.manufacturer?.contains("samsung", ignoreCase = true) == true
            
        // Volume is offered only when a RenderingControl service exists.
        val caps = Capabilities(formats, subtitles, volume = d.renderingControlUrl() != null)
        val friendly = d.friendlyName
        // Name, manufacturer and model joined in lower case; "living room tv acme x1" contains
        // "tv" and becomes TV.
        val hint =
            listOf(friendly, d.manufacturer, d.modelName)
                .filterNotNull()
                .joinToString(" ")
                .lowercase()
                
        // Order matters: box words are tested before TV words, so a hint holding both "stick" and
        // "tv" becomes TV_BOX.
        val type =
            when {
                !sink.isNullOrBlank() && !sink.contains("video/", ignoreCase = true) -> DeviceType.SPEAKER
                hint.contains("box") || hint.contains("shield") || hint.contains("kodi") || hint.contains("stick") || hint.contains("fire tv") || hint.contains("player") -> DeviceType.TV_BOX
                hint.contains("tv") || hint.contains("samsung") || hint.contains("lg ") || hint.contains("lge") || hint.contains("sony") || hint.contains("bravia") || hint.contains("philips") || hint.contains("panasonic") || hint.contains("hisense") || hint.contains("tcl") || hint.contains("sharp") || hint.contains("toshiba") || hint.contains("webos") || hint.contains("tizen") -> DeviceType.TV
                else -> DeviceType.RENDERER
            }
            
        // Any entry with the same UDN is replaced, and its timestamp is now, so a new renderer
        // gets the full 25 s before aging.
        renderers[d.udn] = Entry(
            ItemRecord(protocol, d.udn, friendly, type, host, d.modelName, d.manufacturer, caps),
            d,
            SystemClock.elapsedRealtime(),
        )
        Log.i("VetroDlna", "renderer found: ${d.manufacturer} ${d.modelName} formats=${caps.formats}")
        publishRenderers()
    }

    private fun publishRenderers() {
        // Sorted by name ignoring case, so the order does not depend on map iteration.
        rendererListState.value = renderers.values.map { it.source }.sortedBy { it.name.lowercase() }
    }

    /**
     * Posts a SOAP 1.1 envelope with the arguments as child elements in the given order and
     * returns the parsed response values. It blocks, so callers use IO threads. A non-success
     * status throws IOException; network errors from OkHttp propagate.
     */
    fun sendSoapAction(
        controlUrl: String,
        serviceType: String,
        action: String,
        args: List<Pair<String, String>>,
    ): Map<String, String> {
        val argumentsXml = args.joinToString("") { (tag, content) ->
            // The ampersand is replaced first, or the "&" of the later entities would be escaped again.
            val escaped = content.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;")
            "<$tag>$escaped</$tag>"
        }
        val body =
            "<?xml version=\"1.0\" encoding=\"utf-8\"?>" +
                "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" " +
                "s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">" +
                "<s:Body><u:$action xmlns:u=\"$serviceType\">$argumentsXml</u:$action>" +
                "</s:Body></s:Envelope>"
                
        // The quoted serviceType#action form is what UPnP control expects in SOAPACTION.
        val req = Request.Builder()
            .url(controlUrl)
            .header("SOAPACTION", "\"$serviceType#$action\"")
            .post(body.toRequestBody("text/xml; charset=\"utf-8\"".toMediaType()))
            .build()
            
        return httpClient.newCall(req).execute().use { resp ->
            val resultMap = Xml.parseSoapResponse(resp.body?.string().orEmpty())
            // The body is parsed before the status check so the error can carry the UPnPError
            // value.
            if (!resp.isSuccessful) throw IOException("UPnP $action failed: HTTP ${resp.code} ${resultMap["UPnPError"].orEmpty()}")
            resultMap
        }
    }

    /** Stops the renderer whose AVTransport is at [controlUrl]. */
    fun stop(controlUrl: String) {
        sendSoapAction(controlUrl, AV_TRANSPORT, "Stop", listOf("InstanceID" to "0"))
    }

    /** Sends [event] to the renderer whose AVTransport is at [controlUrl]. */
    fun send(controlUrl: String, event: CastEvent) {
        when (event) {
            is CastEvent.Load -> {
                val media = event.media
                // An idle renderer may refuse Stop; loading goes on anyway.
                runCatching { stop(controlUrl) }
                // The DIDL-Lite XML is escaped again as argument text, so the renderer receives it
                // as a string, not as nested elements.
                sendSoapAction(
                    controlUrl, AV_TRANSPORT, "SetAVTransportURI",
                    listOf("InstanceID" to "0", "CurrentURI" to media.url, "CurrentURIMetaData" to didl(media)),
                )
                // Play follows at once, without waiting for the renderer to report its transport
                // state.
                sendSoapAction(controlUrl, AV_TRANSPORT, "Play", listOf("InstanceID" to "0", "Speed" to "1"))
                // A resume position is applied by a separate Seek after Play.
                if (media.startPositionMs > 0L) send(controlUrl, CastEvent.Seek(media.startPositionMs))
            }
            CastEvent.Play -> sendSoapAction(controlUrl, AV_TRANSPORT, "Play", listOf("InstanceID" to "0", "Speed" to "1"))
            CastEvent.Pause -> sendSoapAction(controlUrl, AV_TRANSPORT, "Pause", listOf("InstanceID" to "0"))
            CastEvent.Stop -> stop(controlUrl)
            is CastEvent.Seek -> {
                // REL_TIME as H:MM:SS from the start of the item; 3723900 ms becomes "1:02:03".
                val totalSeconds = (event.positionMs / 1000L).coerceAtLeast(0L)
                val target = "%d:%02d:%02d".format(totalSeconds / 3600, totalSeconds % 3600 / 60, totalSeconds % 60)
                sendSoapAction(controlUrl, AV_TRANSPORT, "Seek", listOf("InstanceID" to "0", "Unit" to "REL_TIME", "Target" to target))
            }
        }
    }

    /** Sets the volume (0..1) of the renderer whose RenderingControl is at [controlUrl]. */
    suspend fun setVolume(controlUrl: String, level: Float) {
        SetVolumeLambda(this, controlUrl, level)()
    }

    /** The DIDL-Lite item that describes [media] to the renderer: its title, class and stream. */
    private fun didl(media: RemoteMedia): String {
        // Title and subtitle are joined by a middle dot; both null give an empty title.
        val title = listOfNotNull(media.title, media.subtitle).joinToString(" \u00b7 ")
        // Without a MIME type the stream is declared as video/mp4.
        val mime = media.mimeType ?: "video/mp4"
        return "<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\" " +
            "xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\"><item id=\"vetro-0\" parentID=\"0\" restricted=\"1\">" +
            "<dc:title>" + escape(title) + "</dc:title><upnp:class>object.item.videoItem</upnp:class>" +
            "<res protocolInfo=\"http-get:*:" + mime + ":*\">" + escape(media.url) + "</res></item></DIDL-Lite>"
    }

    /**
     * Ampersand goes first, for the same reason as in sendSoapAction.
     */
    private fun escape(text: String) =
        text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")

    private companion object {
        const val AV_TRANSPORT = "urn:schemas-upnp-org:service:AVTransport:1"

        /**
         * Where M-SEARCH goes: the SSDP group, or the renderer stand-in's address when the system
         * property `vetro.stubs.ssdp` (host:port) names one (tests and the README's start).
         */
        fun searchAddress(): InetSocketAddress =
            System.getProperty("vetro.stubs.ssdp")?.let { InetSocketAddress(it.substringBeforeLast(':'), it.substringAfterLast(':').toInt()) }
                ?: InetSocketAddress("239.255.255.250", 1900)
    }
}
