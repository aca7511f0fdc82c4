package app.update

import android.app.Application
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import app.flow.ops.TranslateConfig
import app.repository.AppUpdateRepository
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File
import java.net.InetSocketAddress
import java.nio.file.Files
import kotlin.random.Random

/**
 * Job 46: a release APK is downloaded in ranged chunks, sealed and reported complete; a download
 * that is no package of this app is refused by the updater and deleted.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ApkDownloaderTest {
    private lateinit var server: HttpServer
    private val apk = Random(46).nextBytes(2_500_000)
    private val ranges = mutableListOf<String>()

    @Before
    fun startServer() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/vetro.apk") { exchange ->
            val range = exchange.requestHeaders.getFirst("Range")
            synchronized(ranges) { ranges += range.orEmpty() }
            val (start, end) = range!!.removePrefix("bytes=").split("-").map { it.toInt() }
            val slice = apk.copyOfRange(start, minOf(end, apk.size - 1) + 1)
            exchange.responseHeaders.add("Content-Range", "bytes $start-${start + slice.size - 1}/${apk.size}")
            exchange.sendResponseHeaders(206, slice.size.toLong())
            exchange.responseBody.use { it.write(slice) }
        }
        server.executor = java.util.concurrent.Executors.newFixedThreadPool(6)
        server.start()
    }

    @After
    fun stopServer() = server.stop(0)

    @Test
    fun chunkedDownloadIsSealedAsTheApk() = runBlocking {
        val dir = Files.createTempDirectory("updates").toFile()
        val downloader = ApkDownloader(OkHttpClient(), dir)
        val request = DownloadRequest(
            tag = "v9.9.9",
            htmlUrl = "",
            downloadUrl = "http://127.0.0.1:${server.address.port}/vetro.apk",
            sizeBytes = apk.size.toLong(),
            sha256 = null,
            changelogMarkdown = null,
        )
        var last = 0L
        val file = downloader.fetchInIo(request) { downloaded, _ -> last = downloaded }

        assertEquals(downloader.getApkFile("v9.9.9"), file)
        assertArrayEquals(apk, file.readBytes())
        assertEquals(apk.size.toLong(), last)
        // One probe and three 1 MiB chunks; no part or map file is left behind.
        assertTrue(ranges.contains("bytes=0-0"))
        assertEquals(4, ranges.size)
        assertEquals(listOf(file.name), dir.list()!!.toList())
    }

    @Test
    fun corruptDownloadIsRefused() = runBlocking {
        val context: Application = RuntimeEnvironment.getApplication()
        val dir = Files.createTempDirectory("updates").toFile()
        val downloader = ApkDownloader(OkHttpClient(), dir)
        val settings = PreferenceDataStoreFactory.create { File(dir.parentFile, "update-test-${System.nanoTime()}.preferences_pb") }
        val updater = AppUpdater(
            context,
            CookieStore(TranslateConfig(context)),
            AppUpdateRepository(OkHttpClient(), settings),
            downloader,
            NetworkMonitor2(context),
            NetworkMonitor(context),
            DownloadManager(context),
            settings,
            CoroutineScope(Dispatchers.Default),
        )
        val request = DownloadRequest(
            tag = "v9.9.9",
            htmlUrl = "",
            downloadUrl = "http://127.0.0.1:${server.address.port}/vetro.apk",
            sizeBytes = apk.size.toLong(),
            sha256 = null,
            changelogMarkdown = null,
        )
        updater.downloadUpdate(request)

        val state = updater.state.value
        assertTrue("state $state", state is FailedState && state.kind == FailureKind.VERIFY)
        // The refused file is gone, so it can never be installed.
        assertEquals(null, downloader.getCompletedFile("v9.9.9"))
    }
}
