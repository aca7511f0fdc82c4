package anilist.model

import com.apollographql.apollo.api.CustomScalarAdapters
import app.graphql.IntParameter
import app.graphql.ReadOnlySource
import app.graphql.compileDocument
import app.graphql.intAdapter
import app.graphql.notNull
import app.media.adapter.MediaRefAdapter2
import app.ui.util.CompiledDocument
import com.apollographql.apollo.api.json.JsonWriter

/**
 * Looks up one anime's ids, airing status, episode count and length, next airing episode and
 * trailer.
 */
public data class TitleEnrichmentQuery(
    public val id: IntParameter
) : ReadOnlySource {
    public override fun document(): CompiledDocument = compileDocument(MediaRefAdapter2, false)

    public override fun operationId(): String =
            "1bd9cfb7d8dd98a7fb99e8fa4b79d6db9c4e42817d5468cf212b36551c98a9d5"

    /**
     * type: ANIME restricts the lookup, so an id belonging to a manga returns no Media.
     */
    public override fun operationString(): String = """query TitleEnrichment(${'$'}id: Int) { Media(id: ${'$'}id, type: ANIME) { id idMal status episodes duration nextAiringEpisode { episode airingAt } trailer { id site thumbnail } } }"""

    public override fun serializeVariables(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        withDefaults: Boolean
    ) {
        writer.name("id")
        // The id key is always written; there is no conditional omission as in
        // EpisodeArtworkQuery.
        notNull(intAdapter).toJson(writer, customScalarAdapters, id)
    }

    public override fun name(): String = "TitleEnrichment"
}
