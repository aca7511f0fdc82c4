package app.repository

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import app.anilist.ReleaseParser
import app.flow.SettingKeys
import app.library.model.AppUpdateSnapshot
import app.library.model.PersistedUpdateKind
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * The latest release as last checked, persisted in the settings store (SettingKeys), and the
 * check itself against the release feed.
 */
class AppUpdateRepository(
    private val client: OkHttpClient,
    private val settings: DataStore<Preferences>,
) {
    /** The persisted outcome of the last check. */
    val settingsFlow: Flow<AppUpdateSnapshot> = settings.data.map { prefs ->
        AppUpdateSnapshot(
            persistedKind = prefs[SettingKeys.persistedKind]
                ?.let { name -> PersistedUpdateKind.entries.firstOrNull { it.name == name } }
                ?: PersistedUpdateKind.NONE,
            latestTag = prefs[SettingKeys.latestTag],
            latestDownloadUrl = prefs[SettingKeys.downloadUrl],
            latestHtmlUrl = prefs[SettingKeys.htmlUrl],
            latestApkSizeBytes = prefs[SettingKeys.apkSizeBytes],
            latestSha256 = prefs[SettingKeys.latestSha256],
            updateChangelogMarkdown = prefs[SettingKeys.changelogMarkdown],
            lastSuccessfulCheckEpochMs = prefs[SettingKeys.lastSuccessCheckMs] ?: 0L,
            startupDismissedTag = prefs[SettingKeys.startupSheetDismissedTag],
        )
    }

    /**
     * Checks the release feed unless [force] is false and the last successful check is younger
     * than [intervalMs]. The newest release with an APK is stored as AVAILABLE (the caller
     * compares it with [currentVersion]), none as UP_TO_DATE; a failed request stores FAILED and
     * returns false.
     */
    suspend fun getAppUpdate(force: Boolean, intervalMs: Long, currentVersion: String): Boolean {
        val last = settingsFlow.first()
        val now = System.currentTimeMillis()
        val fresh = last.persistedKind != PersistedUpdateKind.NONE &&
            last.persistedKind != PersistedUpdateKind.FAILED &&
            now - last.lastSuccessfulCheckEpochMs < intervalMs
        if (!force && fresh) return true
        val body = try {
            withContext(Dispatchers.IO) { fetchReleases() }
        } catch (e: IOException) {
            settings.edit { it[SettingKeys.persistedKind] = PersistedUpdateKind.FAILED.name }
            return false
        }
        val release = ReleaseParser.parseLatestRelease(body)
        settings.edit { prefs ->
            if (release == null || release.downloadUrl.isEmpty()) {
                prefs[SettingKeys.persistedKind] = PersistedUpdateKind.UP_TO_DATE.name
            } else {
                prefs[SettingKeys.persistedKind] = PersistedUpdateKind.AVAILABLE.name
                prefs[SettingKeys.latestTag] = release.tagName
                prefs[SettingKeys.downloadUrl] = release.downloadUrl
                prefs[SettingKeys.htmlUrl] = release.htmlUrl
                prefs[SettingKeys.apkSizeBytes] = release.apkAsset?.size ?: 0L
                release.sha256?.let { prefs[SettingKeys.latestSha256] = it } ?: prefs.remove(SettingKeys.latestSha256)
                release.body?.let { prefs[SettingKeys.changelogMarkdown] = it } ?: prefs.remove(SettingKeys.changelogMarkdown)
            }
            prefs[SettingKeys.lastSuccessCheckMs] = now
        }
        return true
    }

    private fun fetchReleases(): String {
        val request = Request.Builder()
            .url(RELEASES_URL)
            .header("Accept", "application/vnd.github+json")
            .build()
        client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
            return response.body?.string() ?: throw IOException("empty body")
        }
    }

    private companion object {
        /** The release list of the app's repository (newest first). */
        const val RELEASES_URL = "https://api.github.com/repos/phnem/vetro/releases"
    }
}
