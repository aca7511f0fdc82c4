/*
 * Builds a paged AniList query that takes a list of MyAnimeList ids. It returns the matching anime
 * with their episode counts, status, next airing episode and related media, all through the
 * EpisodeCheckFields fragment. The caller supplies page and perPage, and pageInfo.hasNextPage in
 * the reply tells whether another page exists. The reply is parsed into MalCheckResponse by
 * adapter().
 */
package anilist.model

import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.ObjectType
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableIntAdapter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.present
import app.media.adapter.PageAdapter
import com.apollographql.apollo.api.json.JsonWriter

/**
 * Fetches AniList media matching the provided MyAnimeList ids, including episode counts,
 * next-airing episode and related media, for the episode check.
 */
internal data class EpisodeCheckByMalIdsQuery(
    val idsMal: Optional.Present<List<Int?>?>,
    val page: Optional.Present<Int?>,
    val perPage: Optional.Present<Int?>,
) : Query<MalCheckResponse> {
    override fun rootField(): CompiledField = CompiledField.Builder("data", ObjectType.Builder("Query").build()).build()

    override fun name() = "EpisodeCheckByMalIds"

    /**
     * The fragment is sent inside the same string as the query; each media item also asks for
     * __typename, and relationType is requested with version: 2.
     */
    override fun document() =
        "query EpisodeCheckByMalIds(\$idsMal: [Int], \$page: Int, \$perPage: Int) { Page(page: \$page, perPage: \$perPage) { pageInfo { hasNextPage } media(idMal_in: \$idsMal, type: ANIME) { __typename ...EpisodeCheckFields } } }  fragment EpisodeCheckFields on Media { id idMal title { romaji english } type format status episodes nextAiringEpisode { episode } relations { edges { relationType(version: 2) node { id type format status episodes nextAiringEpisode { episode } } } } }"

    override fun id() = "3ad543cd4eff94e94b827f9d9ab4be8bea81b02c60f2ae41cee024abc3bcb478"

    /**
     * All three fields are typed Optional.Present, so every variable is always written, in this
     * order; a null held inside is written as JSON null.
     */
    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, withDefaultValues: Boolean) {
        writer.name("idsMal")
        // Example: Present(listOf(1, null)) writes [1,null], while Present(null) writes null for
        // the whole list.
        NullableIntAdapter.list().nullable().present()
            .toJson(writer, customScalarAdapters, idsMal)
        writer.name("page")
        NullableIntAdapter.present()
            .toJson(writer, customScalarAdapters, page)
        writer.name("perPage")
        NullableIntAdapter.present()
            .toJson(writer, customScalarAdapters, perPage)
    }

    override fun adapter() = PageAdapter.obj(false)
}
