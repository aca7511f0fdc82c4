/*
 * Defines an Apollo GraphQL query that asks for one page of ANIME media whose ids are in a given
 * list, each with its episode count and next airing episode, plus the same airing data for its
 * related entries. The three variables are held as Optional.Present, and serializeVariables writes
 * all three names on every call, writing a null value as JSON null. adapter() hands the reply to
 * PageQueryAdapter, which builds the EpisodeCheckResponse. equals and hashCode use only the three
 * variables, so queries with the same ids and paging compare equal.
 */
package anilist.model

import com.apollographql.apollo.api.Adapter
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
import app.media.adapter.PageQueryAdapter
import com.apollographql.apollo.api.json.JsonWriter

class EpisodeCheckByIdsQuery(

  val ids: Optional.Present<List<Int?>?>,

  val page: Optional.Present<Int?>,

  val perPage: Optional.Present<Int?>,

) : Query<EpisodeCheckResponse> {
    override fun adapter(): Adapter<EpisodeCheckResponse> {
        // The false argument to obj reads the response object without buffering it first.
        return PageQueryAdapter.obj(false)
    }

    override fun id(): String {
        // Fixed operation id, returned as a constant rather than computed from document().
        return "15ecd2257aba5d2a5e431fc7bea249330f69448b02c78fda095048c93d14fae7"
    }

    override fun document(): String {
        // Selects __typename before the EpisodeCheckFields spread, and asks for relation types
        // with version 2.
        return "query EpisodeCheckByIds(\$ids: [Int], \$page: Int, \$perPage: Int) { Page(page: \$page, perPage: \$perPage) { pageInfo { hasNextPage } media(id_in: \$ids, type: ANIME) { __typename ...EpisodeCheckFields } } }  fragment EpisodeCheckFields on Media { id idMal title { romaji english } type format status episodes nextAiringEpisode { episode } relations { edges { relationType(version: 2) node { id type format status episodes nextAiringEpisode { episode } } } } }"
    }

    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, withDefaultValues: Boolean) {
        writer.name("ids")
        // The list adapter is wrapped in nullable and present, so a null list or null elements are
        // written as JSON nulls instead of being left out.
        NullableIntAdapter.list().nullable().present().toJson(writer, customScalarAdapters, ids)
        writer.name("page")
        NullableIntAdapter.present().toJson(writer, customScalarAdapters, page)
        writer.name("perPage")
        NullableIntAdapter.present().toJson(writer, customScalarAdapters, perPage)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EpisodeCheckByIdsQuery) return false
        return ids == other.ids && page == other.page && perPage == other.perPage
    }

    override fun hashCode(): Int {
        // Folds the three hashes with multiplier 31: hashes 1, 2 and 3 give (1*31+2)*31+3 = 1026.
        return (ids.hashCode() * 31 + page.hashCode()) * 31 + perPage.hashCode()
    }

    override fun toString(): String {
        return "EpisodeCheckByIdsQuery(ids=$ids, page=$page, perPage=$perPage)"
    }

    override fun rootField(): CompiledField = CompiledField.Builder("data", ObjectType.Builder("Query").build()).build()

    override fun name(): String {
            return "EpisodeCheckByIds"
        }
        companion object {
        }
    }
