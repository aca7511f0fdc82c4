package app.update

import android.app.Application
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import app.flow.ops.TranslateConfig
import app.repository.AppUpdateRepository
import app.net.StubRoute
import com.sun.net.httpserver.HttpHandler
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
import java.nio.file.Files
import kotlin.random.Random
import kotlinx.coroutines.flow.first
import stubs.StubServer
import stubs.github.GitHubReleases

/**
 * The release feed (the GitHub stand-in, stubs/github) names the newest release's APK; it is downloaded in
 * ranged chunks, sealed and reported complete; a download that is no package of this app is refused by the updater
 * and deleted.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ApkDownloaderTest {
    private lateinit var server: StubServer
    private val apk = Random(46).nextBytes(2_500_000)
    private val ranges = mutableListOf<String>()
    private val client = OkHttpClient.Builder().addInterceptor(StubRoute).build()

    @Before
    fun startServer() {
        // The APK is uploaded as the asset of release v9.9.9.
        val assets = Files.createTempDirectory("release-assets").toFile()
        File(assets, "v9.9.9").mkdirs()
        File(assets, "v9.9.9/vetro.apk").writeBytes(apk)
        val github = GitHubReleases(assets)
        // Downloads are counted by their Range header on the way to the stand-in.
        val counted = HttpHandler { exchange ->
            synchronized(ranges) { ranges += exchange.requestHeaders.getFirst("Range").orEmpty() }
            github.handle(exchange)
        }
        server = StubServer(StubServer.defaultHandlers() + github.handlers() + (GitHubReleases.DOWNLOAD_HOST to counted)).start()
    }

    @After
    fun stopServer() = server.close()

    /** The release the feed offers, as the updater's settings store it. */
    private suspend fun latestRelease(dir: File): DownloadRequest {
        val settings = PreferenceDataStoreFactory.create { File(dir.parentFile, "update-test-${System.nanoTime()}.preferences_pb") }
        val repository = AppUpdateRepository(client, settings)
        assertTrue(repository.getAppUpdate(force = true, intervalMs = 0L, currentVersion = "1.0"))
        val snapshot = repository.settingsFlow.first()
        return DownloadRequest(
            tag = snapshot.latestTag!!,
            htmlUrl = snapshot.latestHtmlUrl.orEmpty(),
            downloadUrl = snapshot.latestDownloadUrl!!,
            sizeBytes = snapshot.latestApkSizeBytes ?: 0L,
            sha256 = snapshot.latestSha256,
            changelogMarkdown = snapshot.updateChangelogMarkdown,
        )
    }

    @Test
    fun chunkedDownloadIsSealedAsTheApk() = runBlocking {
        val dir = Files.createTempDirectory("updates").toFile()
        val downloader = ApkDownloader(client, dir)
        val request = latestRelease(dir)
        // The draft is skipped; the published release carries its APK's size.
        assertEquals("v9.9.9", request.tag)
        assertEquals(apk.size.toLong(), request.sizeBytes)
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
        val downloader = ApkDownloader(client, dir)
        val settings = PreferenceDataStoreFactory.create { File(dir.parentFile, "update-test-${System.nanoTime()}.preferences_pb") }
        val updater = AppUpdater(
            context,
            CookieStore(TranslateConfig(context)),
            AppUpdateRepository(client, settings),
            downloader,
            NetworkMonitor2(context),
            NetworkMonitor(context),
            DownloadManager(context),
            settings,
            CoroutineScope(Dispatchers.Default),
        )
        val request = latestRelease(dir)
        updater.downloadUpdate(request)

        val state = updater.state.value
        assertTrue("state $state", state is FailedState && state.kind == FailureKind.VERIFY)
        // The refused file is gone, so it can never be installed.
        assertEquals(null, downloader.getCompletedFile("v9.9.9"))
    }
}
