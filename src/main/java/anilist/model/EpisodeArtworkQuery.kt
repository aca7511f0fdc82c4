package anilist.model

import com.apollographql.apollo.api.CustomScalarAdapters
import app.compat.CompatUtils
import app.graphql.IntParameter
import app.graphql.ReadOnlySource
import app.graphql.compileDocument
import app.graphql.intAdapter
import app.graphql.notNull
import app.media.adapter.MediaWrapperAdapter
import app.ui.util.CompiledDocument
import com.apollographql.apollo.api.json.JsonWriter

/**
 * Either id or idMal may be given; a variable is sent only when its value is an IntParameter.
 */
public data class EpisodeArtworkQuery(
    public val id: CompatUtils,
    public val idMal: CompatUtils
) : ReadOnlySource {
    public override fun document(): CompiledDocument = compileDocument(MediaWrapperAdapter, false)

    public override fun operationId(): String =
            "e1d52c0aa49be222d075dc3e179a8a978e75cc97e500798eb166ca9d8a8d6223"

    public override fun operationString(): String =
            """query EpisodeArtwork(${'$'}id: Int, ${'$'}idMal: Int) { Media(id: ${'$'}id, idMal: ${'$'}idMal, type: ANIME) { id coverImage { extraLarge large } streamingEpisodes { title thumbnail url site } } }"""

    public override fun serializeVariables(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        withDefaults: Boolean
    ) {
        // Absent variables are omitted entirely rather than written as null, so the server matches
        // on whichever id is present.
        if (id is IntParameter) {
            writer.name("id")
            notNull(intAdapter).toJson(writer, customScalarAdapters, id)
        }
        if (idMal is IntParameter) {
            writer.name("idMal")
            notNull(intAdapter).toJson(writer, customScalarAdapters, idMal)
        }
    }

    public override fun name(): String = "EpisodeArtwork"
}
