/*
 * Searches and resolves audiobooks through the apibay JSON endpoints, wrapping each outcome in a
 * RestrictionState. searchPage queries q.php and parses the hits, while fetchBook and fetchTorrent
 * both go through fetchTopic, which loads t.php for one id and parses it into book details plus a
 * magnet string. Restricted and Failed results from the client pass through unchanged. Any
 * exception thrown while parsing or building the magnet becomes a PARSE failure.
 */
package app.audiobooks.providers

import app.restriction.ErrorKind
import app.restriction.Failed
import app.restriction.FetchSuccess
import app.restriction.Restricted
import app.restriction.RestrictionState
import app.restriction.SourceBook
import app.restriction.Language
import app.restriction.SourceBookDetails
import app.restriction.SourceBookRef
import com.example.myapplication.audiobooks.data.remote.web.WebClient
import java.net.URLEncoder

/**
 * Audiobook search and torrent lookup over the apibay.org JSON API.
 */
internal class PirateBayProvider(client: WebClient, cache: TorrentCache) :
    BaseTorrentProvider(client, cache) {

    override val id = "piratebay"
    override val name = "The Pirate Bay"
    override val baseUrl = "bittorrent"
    override val capabilities: Set<Language> = setOf(Language.EN)

    override suspend fun searchPage(query: String, page: Int): RestrictionState<List<SourceBook>> {
        // Only page 0 sends a request; every later page returns an empty list, so paging stops
        // after the first call.
        if (page > 0) return FetchSuccess(emptyList())
        // The query is trimmed and URL-encoded as UTF-8, so "war & peace" is sent as
        // war+%26+peace.
        val url = "https://apibay.org/q.php?q=${URLEncoder.encode(query.trim(), "UTF-8")}&cat=102"
        return when (val r = client.getJson(url)) {
            is FetchSuccess -> try { FetchSuccess(PirateBayJson.parseSearch(r.value, id)) }
                               catch (e: Throwable) { Failed(ErrorKind.PARSE, e) }
            is Restricted -> r
            is Failed -> r
        }
    }

    override suspend fun fetchBook(ref: SourceBookRef): RestrictionState<SourceBookDetails> =
        when (val r = fetchTopic(ref.key)) {
            is FetchSuccess -> try { FetchSuccess(r.value.first) }
                               catch (e: Throwable) { Failed(ErrorKind.PARSE, e) }
            is Restricted -> r
            is Failed -> r
        }

    override suspend fun fetchTorrent(topicId: String): RestrictionState<TorrentRelease> =
        when (val r = fetchTopic(topicId)) {
            is FetchSuccess -> try {
                // The second element of the parsed pair feeds the magnet builder, and the first
                // element's book title is passed along with the trackers.
                val (_, magnet) = r.value
                FetchSuccess(TorrentRelease(link = MagnetBuilder.buildMagnet(magnet, PirateBayJson.trackers, r.value.first.book.title)))
            } catch (e: Throwable) { Failed(ErrorKind.PARSE, e) }
            is Restricted -> r
            is Failed -> r
        }

    private suspend fun fetchTopic(topicId: String): RestrictionState<Pair<SourceBookDetails, String>> {
        val url = "https://apibay.org/t.php?id=" + topicId
        return when (val r = client.getJson(url)) {
            is FetchSuccess -> try {
                val p = PirateBayJson.parseTopic(r.value, id, topicId)
                // A null parse result becomes a PARSE failure that carries no exception.
                if (p != null) FetchSuccess(p) else Failed(ErrorKind.PARSE)
            } catch (e: Throwable) { Failed(ErrorKind.PARSE, e) }
            is Restricted -> r
            is Failed -> r
        }
    }
}
