package app.anilist

import com.example.myapplication.domain.enrichment.weblinks.ResolvedWebLink
import io.ktor.client.HttpClient
import io.ktor.client.request.get
import io.ktor.client.request.parameter
import io.ktor.client.statement.bodyAsText
import java.net.URLEncoder
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * Finds the pages where a title can be watched, for the web-link enrichment (WebLinkEnricher), on the short-timeout
 * "weblink" client. Russian: the release that AniLibria's search finds for the title. English: Crunchyroll's and
 * HiAnime's searches for the title (the resolver's English body in app.ui.SuspendStep; the JustWatch and Netflix
 * pages it adds come from a lookup that stands nowhere). A blank title finds nothing.
 */
class ResolverClient(private val endpoints: HttpClient) {
    suspend fun resolveRu(query: String): List<ResolvedWebLink> {
        val title = query.trim()
        if (title.isEmpty()) return emptyList()
        val found = Json.parseToJsonElement(endpoints.get("https://anilibria.top/api/v1/app/search/releases") { parameter("query", title) }.bodyAsText())
        val alias = (found as? JsonArray)?.firstNotNullOfOrNull { (it as? JsonObject)?.get("alias")?.jsonPrimitive?.content }
            ?: return emptyList()
        return listOf(ResolvedWebLink("anilibria_top", "https://anilibria.top/anime/releases/release/$alias/episodes"))
    }

    fun resolveEn(query: String): List<ResolvedWebLink> {
        val title = query.trim()
        if (title.isEmpty()) return emptyList()
        val encoded = URLEncoder.encode(title, "UTF-8")
        return listOf(
            ResolvedWebLink("crunchyroll", "https://www.crunchyroll.com/search?q=$encoded"),
            ResolvedWebLink("hianime", "https://hianimez.cz/search/?s_keyword=$encoded&orderby=popular&order=DESC&action=advanced_search&page=1"),
        )
    }
}
