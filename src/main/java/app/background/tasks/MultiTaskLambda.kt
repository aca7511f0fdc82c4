/*
 * Bundles many unrelated suspend bodies behind one function object. Each instance holds two
 * captured values, `$r` and `$element`, plus an index `$id`. On each call, invoke casts the
 * captures to the types the chosen branch needs and runs that branch. The argument p0 is read only
 * by branches that receive a flow collector, coroutine scope or web request from their caller.
 * Branch 17 starts one branch-16 instance per local IPv4 address and waits for all of them, so
 * SSDP discovery runs on every interface in parallel.
 */
package app.background.tasks

import android.os.SystemClock
import android.util.Log

import com.example.myapplication.audiobooks.chapters.ChapterLoader
import com.example.myapplication.audiobooks.data.remote.web.FetchTask
import com.example.myapplication.audiobooks.playback.AudiobookPlaybackService
import com.example.myapplication.domain.enrichment.FullEnrichmentWorker
import com.example.myapplication.localplayer.ui.DownloadedPlayerActivity
import com.example.myapplication.media.remote.RemotePlaybackService

import app.remote.mapping.v4_2

import java.net.DatagramPacket
import java.net.InetSocketAddress
import java.net.MulticastSocket
import java.net.NetworkInterface
import java.net.SocketTimeoutException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import app.library.model.SortMode
import app.flow.ops.LibraryRefresher
import app.sync.SyncManager
import app.anilist.Language
import app.library.AudiobookRef
import app.library.LibraryEntry
import app.library.LocalLibraryStore
import media.PageRequest
import app.restriction.ChapterRef
import app.restriction.PagedSource
import qn.SsdpParser
import playback.ServiceFlowCollector
import app.playback.sync.PlaybackPositionStore
import app.settings.ui.CollectionViewModel
import app.settings.ui.LibraryAction
import app.settings.ui.LibraryViewModel
import app.settings.ui.StateReader
import app.settings.ui.WaypointSaver
import app.cast.LocalNetworks
import app.cast.NetworkAddress
import app.cast.RemotePlayer
import app.cast.RemoteSession
import sk.ConnectionPool
import sk.SocketConnection
import app.upnp.DlnaDiscovery
import app.upnp.DlnaEventBus
import tj.RendererController
import app.audiobooks.providers.WebRequest
import app.audiobooks.providers.WebSource
import app.carousel.SaveStatus
import app.player2.PlayerViewModel
import app.audiobook.detail.AudiobookDetailViewModel
import app.player3.PlaybackSnapshot
import ai.provider.Waypoint
import app.sourceimport.LibraryItem

/**
 * Suspend lambdas of several screens and services; `$id` selects the body to run.
 */
class MultiTaskLambda(
    @JvmField
    val `$r`: Any?,
    @JvmField
    val `$element`: Any?,
    @JvmField
    val `$id`: Int
) : suspend (Any?) -> Any? {

    /**
     * Leaves `$r` null, so it fits only branches that never read `$r`, such as 3, 13, 14, 15, 17
     * and 19.
     */
    constructor(`$element`: Any?, `$id`: Int) : this(null, `$element`, `$id`)

    /**
     * Each `as` cast throws ClassCastException when a capture does not match the type its branch
     * expects. Branches 2, 19 and 27 return their call's result; the rest end with Unit.
     */
    override suspend operator fun invoke(p0: Any?): Any? {
        // Any index outside 0 to 28 reaches the else branch.
        when (`$id`) {
            0 -> {
                v4_2.d(
                    `$r` as y2.c0_2,
                    null,
                    null,
                    c1.d1(
                        `$element` as c1.n1_2,
                        2
                    )
                )
            }
            1 -> {
                val service = `$r` as AudiobookPlaybackService
                // Collection lasts until the flow completes or the calling coroutine is cancelled.
                // distinctUntilChanged drops repeated equal values, so the collector sees only
                // changes for the id in `$element`.
                service.audiobookRepository
                    .observeAudiobook(`$element` as String)
                    .distinctUntilChanged()
                    .collect(ServiceFlowCollector(service, 1))
            }
            2 -> {
                val currentRequest =
                    `$element` as PageRequest

                // Returns the loaded page itself, built from the key and page number of the
                // captured request.
                return (`$r` as PagedSource).loadPage(
                    currentRequest.key,
                    currentRequest.page
                )
            }
            3 -> {
                val store = `$element` as PlaybackPositionStore
                // Here p0 is the collector of the flow being built, so this branch acts as a flow
                // body.
                val collector = p0 as FlowCollector<Any?>
                // Migration finishes before emitAll, so the collector never sees data from before
                // migration. emitAll then forwards every DataStore value until cancellation.
                store.ensureMigrated()
                collector.emitAll(store.dataStore.data)
            }
            4 -> {
                val waypoint = `$element` as Waypoint

                (`$r` as WaypointSaver)
                    .apply {
                    // The local insert comes first; if it throws, push is never reached.
                    waypointDao.insert(waypoint)
                    waypointSync.push(
                        waypoint
                    )
                }
            }
            // The callback in `$element` runs only after syncNow returns normally; an exception
            // from syncNow skips it.
            5 -> {
                (`$r` as SyncManager).syncNow()
                (`$element` as Function0<*>).invoke()
            }
            6 -> {
                // A false flag ends the branch at once. Otherwise it waits 650 ms, and
                // cancellation during that wait stops everything after it.
                if (!((`$element` as o1.e1<Boolean>).value as Boolean)) {
                    return Unit
                }
                delay(650L)
                val viewModel = `$r` as CollectionViewModel
                viewModel.uiStateFlow.update { it.copy() }
                val scheduler = viewModel.enrichmentScheduler
                // Language and content type are read once, before the scheduler is cleared and
                // reset, and enter the work data by enum name.
                val language = viewModel.settings.value.language
                val contentType = viewModel.settings.value.contentType
                scheduler.progress.value = null
                scheduler.scope.launch(block = a0.l1_2(scheduler, null, 14))
                scheduler.reset()
                val workBuilder: fa.b0_2 = fa.s_2(FullEnrichmentWorker::class.java)
                // Each pair becomes one input key whose value is the enum's name string, e.g.
                // "language" mapped to the chosen language's name.
                val pairs = arrayOf(
                    "language" to language.name,
                    "contentType" to contentType.name
                )
                val dataBuilder = fa.e_2(0)
                for (pair in pairs) {
                    dataBuilder.b(pair.first, pair.second)
                }
                (workBuilder.b_3 as oa.o_2).e = dataBuilder.a()
                // The built request and its input data are submitted under the name
                // CollectionFullEnrichment.
                ga.r_2.H(scheduler.context).n("CollectionFullEnrichment", 2, workBuilder.b() as fa.t_2)
            }
            7 -> {
                (`$r` as LibraryRefresher).refresh()
                (`$element` as Function0<*>).invoke()
            }
            8 -> {
                (`$r` as LibraryViewModel).openItem(
                    `$element` as LibraryItem
                )
            }
            9 -> {
                (`$r` as LibraryViewModel).handleAction(
                    `$element` as LibraryAction
                )
            }
            10 -> {
                // Passes the view model's dataStore and a block built around the chosen Language;
                // branch 11 differs only in passing a SortMode.
                oa.f_2.A(
                    (`$r` as CollectionViewModel).dataStore,
                    a1.o_2(`$element` as Language, null, 25)
                )
            }
            11 -> {
                oa.f_2.A(
                    (`$r` as CollectionViewModel).dataStore,
                    a1.o_2(`$element` as SortMode, null, 26)
                )
            }
            // Runs until the event flow ends or collection is cancelled, giving each event to a
            // collector built around the RemotePlayer.
            12 -> {
                (`$r` as DlnaEventBus).events.collect(
                    a1.b_2(`$element` as RemotePlayer, 5)
                )
            }
            13 -> {
                val service = `$element` as RemotePlaybackService
                // runCatching keeps a failed refresh from propagating; the Result is discarded and
                // the branch still yields Unit.
                runCatching {
                    service.remotePlayer.refreshPosition(
                        true
                    )
                }
            }
            14 -> {
                val session = `$element` as RemoteSession
                runCatching {
                    // As in branch 13, a failed disconnect is swallowed and its Result dropped.
                    session.player.disconnect()
                }
            }
            15 -> {
                // Walks the pool's map values directly; every value must be a SocketConnection or
                // the cast throws.
                for (connection in (`$element` as ConnectionPool).connections.values) {
                    (connection as SocketConnection).close()
                }
            }
            16 -> {
                // Sends SSDP M-SEARCH requests on one interface and reports the answering devices for about 2.6 s.
                val discovery = `$r` as DlnaDiscovery
                val target = `$element` as NetworkAddress
                val interfaceName = target.interfaceName
                val address = target.address
                val socketResult = runCatching {
                    // Port 0 lets the system pick a free port on the given address. Any failure
                    // while creating or configuring the socket is captured so it can be logged
                    // rather than thrown.
                    val socket = MulticastSocket(InetSocketAddress(address, 0))
                    val networkInterface = NetworkInterface.getByName(interfaceName)
                    // If no interface has that name, the socket keeps its default multicast
                    // interface.
                    if (networkInterface != null) {
                        socket.networkInterface = networkInterface
                    }
                    // TTL 4 caps how many router hops the queries travel. The 700 ms receive
                    // timeout keeps receive from blocking past the deadline check for long.
                    socket.timeToLive = 4
                    socket.soTimeout = 700
                    socket
                }
                val error = socketResult.exceptionOrNull()
                if (error == null) {
                    val socket = socketResult.getOrThrow()
                    try {
                        // The standard SSDP multicast group and port.
                        val group = InetSocketAddress("239.255.255.250", 1900)
                        // One query per search target, so both renderers and AVTransport services
                        // can answer. A failed send is ignored, so the other target and the
                        // listening loop still run.
                        for (searchTarget in listOf(
                            "urn:schemas-upnp-org:device:MediaRenderer:1",
                            "urn:schemas-upnp-org:service:AVTransport:1"
                        )) {
                            // Under UPnP, MX: 2 lets devices spread their replies over up to 2
                            // seconds, which fits inside the 2600 ms listening window.
                            val bytes = ("M-SEARCH * HTTP/1.1\r\nHOST: 239.255.255.250:1900\r\nMAN: \"ssdp:discover\"\r\nMX: 2\r\nST: " +
                                searchTarget + "\r\nUSER-AGENT: Android/UPnP/1.1 Vetro/3\r\n\r\n")
                                .toByteArray(Charsets.UTF_8)
                            runCatching {
                                socket.send(DatagramPacket(bytes, bytes.size, group))
                            }
                        }
                        // One 4096-byte buffer serves every packet. Each reply is decoded at once
                        // using packet.length, so leftover bytes from a longer earlier reply are
                        // never read.
                        val buffer = ByteArray(4096)
                        val deadline = SystemClock.elapsedRealtime() + 2600
                        // A receive that started just before the deadline can wait up to 700 ms
                        // more, so listening lasts at most about 3.3 s. A timeout re-checks the
                        // clock; any other receive error stops listening.
                        while (SystemClock.elapsedRealtime() < deadline) {
                            val packet = DatagramPacket(buffer, 4096)
                            try {
                                socket.receive(packet)
                            } catch (e: SocketTimeoutException) {
                                continue
                            } catch (e: Exception) {
                                break
                            }
                            // Replies the parser cannot turn into a device come back null and are
                            // skipped.
                            val device = SsdpParser.parse(
                                String(packet.data, 0, packet.length, Charsets.UTF_8)
                            ) ?: continue
                            discovery.addDevice(device)
                        }
                    } finally {
                        // Runs whether listening ends by deadline, break or exception, so the
                        // socket is always released.
                        socket.close()
                    }
                } else {
                    // Only the exception's class name is logged. Since the failure was captured,
                    // this instance still completes normally and does not fail branch 17's
                    // awaitAll.
                    Log.i("VetroDlna", "ssdp socket on " + interfaceName + " failed: " + error.javaClass.simpleName)
                }
            }
            17 -> {
                // The async children below belong to this scope, so cancelling it cancels every
                // per-interface scan.
                val scope = p0 as CoroutineScope
                val addresses = LocalNetworks.ipv4Addresses()
                // With no IPv4 address there is nothing to scan.
                if (addresses.isEmpty()) {
                    return Unit
                }
                val discovery = `$element` as DlnaDiscovery
                // One async per address, e.g. two addresses start two branch-16 runs at once.
                // awaitAll suspends until all finish and fails if any one throws.
                addresses.map {
                    scope.async(block = MultiTaskLambda(discovery, it, 16))
                }.awaitAll()
            }
            18 -> {
                // conflate lets a slow collector skip intermediate values and receive only the
                // latest one.
                o1.h_2.A(StateReader(`$r` as o1.e1<*>, 3))
                    .conflate()
                    .collect(a1.b_2(`$element` as RendererController, 7))
            }
            19 -> {
                val request = p0 as WebRequest
                // The fetch runs on Dispatchers.IO with the request's URL, its headers and the
                // source's client, and its result is returned to the caller.
                val client = (`$element` as WebSource).client
                return withContext(
                    Dispatchers.IO,
                    FetchTask(client, request.url, request.headers, null)
                )
            }
            20 -> {
                val scale = `$element` as a0.d_2<Float, *>
                // Any status other than Success gets a single call with 1.0 and returns. Only
                // Success gets the sequence 1.07, then 1.0.
                if ((`$r` as SaveStatus) != SaveStatus.Success) {
                    scale.f(1.0f)
                    return Unit
                }
                scale.c(1.07f, ah.u_2.j(1.0f, 80))
                scale.c(1.0f, ah.u_2.k())
            }
            21 -> {
                val store = `$r` as LocalLibraryStore
                // The caller suspends until the write on Dispatchers.IO completes.
                withContext(Dispatchers.IO, a1.o_2(store, `$element` as LibraryEntry, null, 15))
            }
            22 -> {
                // A null value schedules nothing. Otherwise the notice is cleared after 7 seconds,
                // unless the coroutine is cancelled first.
                if ((`$r` as Long?) != null) {
                    delay(7000L)
                    (`$element` as PlayerViewModel).pendingNotice.value = null
                }
            }
            23 -> {
                val viewModel = `$r` as PlayerViewModel
                val position = `$element` as o1.l1_2
                // Polls every 200 ms and ends only by cancellation. A null position leaves the
                // last written value unchanged.
                while (true) {
                    val current = viewModel.currentPosition()
                    if (current != null) {
                        position.i(current.toLong())
                    }
                    delay(200L)
                }
            }
            24 -> {
                (`$r` as ChapterLoader).load(
                    `$element` as String
                )
            }
            25 -> {
                val visible = `$element` as o1.e1<Boolean>
                // The flag is cleared in every case. It becomes true again after 10 seconds only
                // if the other state read true at the start; cancellation during the wait leaves
                // it false.
                visible.value = false
                if ((`$r` as a0.y0_2).m.value as Boolean) {
                    delay(10000L)
                    visible.value = true
                }
            }
            26 -> {
                val viewModel = `$r` as AudiobookDetailViewModel
                // Collects detail updates for the ref's id until cancellation, passing each one to
                // a collector built around the view model.
                viewModel.repository
                    .observeDetails((`$element` as AudiobookRef).id)
                    .collect(a1.b_2(viewModel, 9))
            }
            27 -> {
                // Returns the resolved chapter to the caller instead of Unit.
                return (`$r` as AudiobookDetailViewModel).resolveChapter(
                    `$element` as ChapterRef
                )
            }
            28 -> {
                val viewModel = `$r` as AudiobookDetailViewModel
                // Writes the negation of the current value, e.g. a current true writes false; the
                // id in `$element` must be a String.
                viewModel.repository.setFavorite(
                    `$element` as String,
                    !(viewModel.isFavorite.value as Boolean)
                )
            }
            else -> {
                val activity = `$r` as DownloadedPlayerActivity
                val snapshot = `$element` as PlaybackSnapshot
                // Stores the snapshot's path, chapter, position and duration under the activity's
                // current book id.
                activity.positionStore.savePosition(
                    activity.currentBookId,
                    snapshot.path,
                    snapshot.chapter,
                    snapshot.position,
                    snapshot.duration
                )
            }
        }
        // Any branch that reaches here yields Unit, whatever its last call produced.
        return Unit
    }
}
