package app.di.modules

import app.jallero.JalleroClient
import app.jallero.search
import app.library.model.MediaType2
import com.example.myapplication.media.source.vftmodule.VftTorrentItem
import java.util.concurrent.CancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import app.scrapers.EmbyClient
import app.scrapers.MediaApiClient
import app.scrapers.SessionClient
import app.scrapers.TokenClient

/**
 * Holds one client per tracker plus the Jallero client, so query helpers can reach them by name.
 */
class TorrentSearcher(
    val prefs: VftPrefs,
    val rutorScraper: MediaApiClient,
    val rutrackerScraper: TokenClient,
    val nyaaScraper: EmbyClient,
    val pirateBayScraper: SessionClient,
    val jalleroClient: JalleroClient
) {
    /**
     * Asks every tracker the prefs leave on (Nyaa for anime only; Jallero checks its own switch) at once; a
     * tracker that fails adds nothing. One release found on several trackers is kept once, most seeded first.
     */
    suspend fun search(query: VftSearchQuery): List<VftTorrentItem> = coroutineScope {
        val text = query.query.trim()
        val latin = query.titleEn?.takeIf { it.isNotBlank() } ?: text
        val blocks = buildList<suspend () -> List<VftTorrentItem>> {
            if (prefs.isRutorEnabled()) add(rutorQuery(text))
            if (prefs.isRutrackerEnabled()) add(rutrackerQuery(text))
            if (prefs.isTpbEnabled()) add(pirateBayQuery(latin))
            if (prefs.isNyaaEnabled() && query.mediaType == MediaType2.ANIME) add { nyaaScraper.search(latin) }
            add { jalleroClient.search(text) }
        }
        blocks.map { block ->
            async {
                try {
                    block()
                } catch (e: CancellationException) {
                    throw e
                } catch (_: Exception) {
                    emptyList()
                }
            }
        }.awaitAll().flatten()
            .distinctBy { it.infoHash.lowercase() }
            .sortedByDescending { it.seeders }
    }
}
