/*
 * Searches a torrent tracker declared for the RU language and turns its topic pages into book
 * details and torrent releases. Each call fetches HTML through the inherited client, hands a
 * successful body to RutorParser, and returns Restricted and Failed results unchanged. Any
 * exception thrown while parsing or building a result becomes a PARSE failure that keeps the
 * throwable. fetchBook and fetchTorrent both go through fetchTopic, so each makes one page request
 * for its key.
 */
package app.audiobooks.providers

import app.restriction.RestrictionState
import app.restriction.SourceBook
import app.restriction.SourceBookDetails
import com.example.myapplication.audiobooks.data.remote.web.WebClient

/**
 * Rutor Provider
 */
class RutorProvider(
    client: WebClient,
    engine: TorrentCache
) : BaseTorrentProvider(client, engine) {

    override val id: String = "rutor"
    override val name = "Rutor"
    override val capabilities = setOf(app.restriction.Language.RU)
    override val baseUrl = "bittorrent"

    override suspend fun searchPage(query: String, page: Int): RestrictionState<List<SourceBook>> {
        // URLEncoder form-encodes the trimmed query, so spaces become plus signs, and the next
        // line swaps them for %20 inside the path. For example, "war and peace" becomes
        // "war+and+peace" and then "war%20and%20peace"; a literal plus was already %2B and is left
        // alone.
        val q = java.net.URLEncoder.encode(query.trim(), "UTF-8")
        val url = "https://rutor.info/search/$page/11/100/0/${q.replace("+", "%20")}"
        return when (val resp = client.fetch(url)) {
            is app.restriction.FetchSuccess ->
                try {
                    val items = RutorParser
                        .parseSearchResults(resp.value, id)
                    app.restriction.FetchSuccess(items)
                } catch (t: Throwable) {
                    app.restriction.Failed(
                        app.restriction.ErrorKind.PARSE, t)
                }
            is app.restriction.Restricted -> resp
            is app.restriction.Failed -> resp
        }
    }

    /**
     * When parseTopic returns null, the result is a PARSE failure with no throwable attached,
     * while thrown errors keep theirs as the cause.
     */
    suspend fun fetchTopic(torrentId: String): RestrictionState<Topic> =
        when (val r = client
            .fetch("https://rutor.info/torrent/" +
                    torrentId)) {
            is app.restriction.FetchSuccess ->
                try {
                    val topic = RutorParser
                        .parseTopic(r.value, id, torrentId)
                    if (topic != null)
                        app.restriction.FetchSuccess(topic)
                    else app.restriction.Failed(
                        app.restriction.ErrorKind.PARSE)
                } catch (t: Throwable) {
                    app.restriction.Failed(
                        app.restriction.ErrorKind.PARSE, t)
                }
            is app.restriction.Restricted -> r
            is app.restriction.Failed -> r
        }

    /**
     * ref.key is used as the torrent id, and only the topic's details are returned; hash, trackers
     * and magnet are dropped.
     */
    override suspend fun fetchBook(
        ref: app.restriction.SourceBookRef
    ): RestrictionState<SourceBookDetails> =
        when (val r = fetchTopic(ref.key)) {
            is app.restriction.FetchSuccess ->
                try {
                    val t = r.value
                    app.restriction.FetchSuccess(t.details)
                } catch (tSource: Throwable) {
                    app.restriction.Failed(
                        app.restriction.ErrorKind.PARSE, tSource)
                }
            is app.restriction.Restricted -> r
            is app.restriction.Failed -> r
        }

    override suspend fun fetchTorrent(magnet: String
    ): RestrictionState<TorrentRelease> {
        return when (val r = fetchTopic(magnet)) {
            is app.restriction.FetchSuccess ->
                try {
                    val t = r.value
                    val m = t.magnet

                    // If the topic has no magnet, the return inside the elvis exits fetchTorrent
                    // with a PARSE failure before any TorrentRelease is built; kbps may still be
                    // null.
                    app.restriction.FetchSuccess(TorrentRelease(
                        link = MagnetLink(m
                            ?: return
                            app.restriction.Failed(
                                app.restriction.ErrorKind.PARSE)),
                        kbps = t.kbps,
                        ))
                } catch (tSource: Throwable) {
                    app.restriction.Failed(
                        app.restriction.ErrorKind.PARSE, tSource)
                }
            is app.restriction.Restricted -> r
            is app.restriction.Failed -> r
        }
    }

    companion object
}
