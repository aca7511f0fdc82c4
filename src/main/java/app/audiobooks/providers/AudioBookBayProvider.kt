/*
 * Scrapes a torrent site's HTML for search results, release pages and magnet links. fetchPage
 * downloads one release page by key and parses it. fetchBook and fetchTorrent both reuse that
 * parsed page: the first returns its details, and the second builds a magnet from the page's hash,
 * trackers and book title, along with its bitrate. Restricted and failed fetch results pass
 * through unchanged, and any exception thrown during parsing becomes a PARSE failure.
 */
package app.audiobooks.providers

import app.restriction.ErrorKind
import app.restriction.Failed
import app.restriction.FetchSuccess
import app.restriction.Language
import app.restriction.Restricted
import app.restriction.RestrictionState
import app.restriction.SourceBook
import app.restriction.SourceBookDetails
import app.restriction.SourceBookRef
import com.example.myapplication.audiobooks.data.remote.web.WebClient

/**
 * AudioBook Bay: API нет, разбираем HTML. Страница раздачи даёт инфохеш
 * и трекеры — из них собираем magnet.
 */
class AudioBookBayProvider(client: WebClient, engine: TorrentCache) : BaseTorrentProvider(client, engine) {
	override val id = "audiobookbay"
	override val name = "AudioBook Bay"
	override val capabilities = setOf(Language.EN)
	override val baseUrl = "bittorrent"

	override suspend fun fetchBook(ref: SourceBookRef): RestrictionState<SourceBookDetails> =
		when (val r = fetchPage(ref.key)) {
			is FetchSuccess -> runCatching { FetchSuccess(r.value.details) }
				.getOrElse { Failed(ErrorKind.PARSE, it) }
			is Restricted -> r
			is Failed -> r
		}

	override suspend fun searchPage(query: String, page: Int): RestrictionState<List<SourceBook>> {
		val q = java.net.URLEncoder.encode(query.trim().lowercase(), "UTF-8")
		// Page 0 uses the root path, and page n>0 requests /page/n+1/, so page 1 becomes
		// "/page/2/?s=q&tt=1"; the query is trimmed and lowercased before encoding.
		val url = BASE + if (page > 0) "/page/${page + 1}/?s=$q&tt=1" else "/?s=$q&tt=1"
		return when (val r = client.fetch(url)) {
			is FetchSuccess -> runCatching { FetchSuccess(AudioBookBayParser.parseSearch(r.value, id)) }
				.getOrElse { Failed(ErrorKind.PARSE, it) }
			is Restricted -> r
			is Failed -> r
		}
	}

	override suspend fun fetchTorrent(key: String): RestrictionState<TorrentRelease> =
		when (val r = fetchPage(key)) {
			is FetchSuccess -> runCatching {
				val page = r.value
				val hash = page.hash
				// Without an info hash no magnet can be built, so the result is a PARSE failure
				// with no cause.
				if (hash == null) Failed(ErrorKind.PARSE)
				else FetchSuccess(
					TorrentRelease(MagnetBuilder.buildMagnet(hash, page.trackers, page.details.book.title), page.kbps)
				)
			}.getOrElse { Failed(ErrorKind.PARSE, it) }
			is Restricted -> r
			is Failed -> r
		}

	/** Страница раздачи, разобранная в [BookPage]; не разобралась — PARSE. */
	suspend fun fetchPage(key: String): RestrictionState<Topic> =
		when (val r = client.fetch("$BASE/abss/$key/")) {
			is FetchSuccess -> runCatching {
				val page = AudioBookBayParser.parseBook(r.value, id, key)
				// A null result from parseBook is reported the same way as a thrown parse error.
				if (page != null) FetchSuccess(page) else Failed(ErrorKind.PARSE)
			}.getOrElse { Failed(ErrorKind.PARSE, it) }
			is Restricted -> r
			is Failed -> r
		}

	companion object { private const val BASE = "https://audiobookbay.lu" }
}
