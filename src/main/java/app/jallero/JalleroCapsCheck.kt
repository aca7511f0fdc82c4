package app.jallero

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request

/**
 * Returns true only when Jallero is enabled, a URL is set and the caps request answers with a 2xx
 * status; any exception counts as unreachable.
 */
internal suspend fun JalleroClient.check(): Boolean = withContext(Dispatchers.IO) {
    if (!prefs.isJalleroEnabled() || prefs.getJalleroUrl().isBlank()) return@withContext false
    val url = "${prefs.getJalleroUrl()}/api/v2.0/indexers/all/results?apikey=${prefs.getJalleroApiKey()}&t=caps"
    return@withContext try {
        client.newCall(Request.Builder().url(url).get().build()).execute().use { it.isSuccessful }
    } catch (e: Throwable) {
        false
    }
}
