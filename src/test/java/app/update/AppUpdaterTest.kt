package app.update

import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.content.pm.SigningInfo
import app.repository.AppUpdateRepository
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.file.Files
import kotlin.random.Random
import stubs.StubServer
import stubs.github.GitHubReleases

/**
 * The self update through the program's updater (VetroApplication's Koin): a build not signed with the official key neither
 * checks nor offers updates; the stand-in feed's newer release is downloaded and verified as this app under the
 * installed app's key, and is then ready to install.
 */
@RunWith(RobolectricTestRunner::class)
class AppUpdaterTest {
    @After
    fun tearDown() = stopKoin()

    @Test
    fun unofficialBuildChecksNothingAndANewerReleaseIsVerified() = runBlocking {
        val context = RuntimeEnvironment.getApplication()
        val assets = Files.createTempDirectory("release-assets").toFile()
        File(assets, "v9.9.9").mkdirs()
        File(assets, "v9.9.9/vetro.apk").writeBytes(Random(9).nextBytes(300_000))
        // The device reads the downloaded file as this app, signed with the installed app's (unofficial) key.
        val pm = shadowOf(context.packageManager)
        fun signed() = SigningInfo().also { shadowOf(it).setSignatures(arrayOf(Signature("0a0b0c"))) }
        pm.getInternalMutablePackageInfo(context.packageName).signingInfo = signed()
        val koin = GlobalContext.get()
        val updater = koin.get<AppUpdater>()
        val file = koin.get<ApkDownloader>().getApkFile("v9.9.9")
        pm.setPackageArchiveInfo(file.path, PackageInfo().apply { packageName = context.packageName; signingInfo = signed() })

        StubServer(StubServer.defaultHandlers() + GitHubReleases(assets).handlers()).start().use {
            assertFalse(updater.checkForUpdate(force = true))
            assertEquals(UpdateState.Disabled, updater.state.value)
            val repository = koin.get<AppUpdateRepository>()
            assertTrue(repository.getAppUpdate(force = true, intervalMs = 0L, currentVersion = updater.currentVersion))
            val latest = repository.settingsFlow.first()
            updater.downloadUpdate(DownloadRequest(latest.latestTag!!, latest.latestHtmlUrl.orEmpty(), latest.latestDownloadUrl!!,
                latest.latestApkSizeBytes ?: 0L, latest.latestSha256, latest.updateChangelogMarkdown))
        }
        val ready = updater.state.value as ReadyState
        assertEquals("v9.9.9", ready.release.tag)
        assertEquals(file, ready.file)
    }
}
