package json

import app.media2.ProviderDefaults
import app.wikidata.CrossIds
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull

/** Readers for id-mapping payloads. */
object JsonIds {
    /**
     * Reads an ARM ids object ({"anilist":1,"myanimelist":1,"imdb":"tt…","themoviedb":…}); null
     * for a JSON null body or an object that carries no known id.
     */
    fun parseCrossIds(body: String): CrossIds? {
        val root = ProviderDefaults.json.parseToJsonElement(body) as? JsonObject ?: return null
        fun int(key: String) = (root[key] as? JsonPrimitive)?.intOrNull?.takeIf { it > 0 }
        val ids = CrossIds(
            imdb = (root["imdb"] as? JsonPrimitive)?.contentOrNull?.takeIf { it.startsWith("tt") },
            tmdbTv = int("themoviedb"),
            tvdb = int("thetvdb"),
            mal = int("myanimelist"),
            anilist = int("anilist"),
            kitsu = int("kitsu"),
            anidb = int("anidb"),
        )
        return ids.takeUnless { it.isEmpty() }
    }
}
