/*
 * Reports whether the TorrServer echo endpoint answers with a 2xx status, returning false when
 * TorrServer is disabled, its URL is blank, or the request throws.
 */
package app.jallero

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request

internal suspend fun JalleroSource.check(): Boolean = withContext(Dispatchers.IO) {
    if (!prefs.isTorrServerEnabled() || prefs.getTorrServerUrl().isBlank()) return@withContext false
    val url = "${prefs.getTorrServerUrl()}/echo"
    return@withContext try {
        client.newCall(Request.Builder().url(url).get().build()).execute().use { it.isSuccessful }
    } catch (e: Throwable) {
        false
    }
}
