/*
 * Defines an Apollo GraphQL query that searches one page of media by text and type. For each hit
 * it returns the id, titles, description, status, episodes, cover, score and genres. q may be
 * Absent and is then left out of the variables, while page, perPage and type are always written.
 * PageWrapperAdapter2 reads the reply into MediaSearchData, and equals and hashCode cover all four
 * variables.
 */
package anilist.model

import app.empty.MediaType2
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.ObjectType
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.NullableIntAdapter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.present
import app.media.adapter.PageWrapperAdapter2
import adapters.ScalarEnumAdapter
import com.apollographql.apollo.api.json.JsonWriter

class SearchMediaPageQuery(

  val q: Optional<String?>,

  val page: Optional.Present<Int?>,

  val perPage: Optional.Present<Int?>,

  val type: Optional.Present<MediaType2?>,

) : Query<MediaSearchData> {
    override fun adapter(): Adapter<MediaSearchData> {
        return PageWrapperAdapter2.obj(false)
    }

    override fun id(): String {
        return "74e2b555b2789ee918373775e6b786cbf264e50a3750e0aaeade2e02506f14d2"
    }

    override fun document(): String {
        return "query SearchMediaPage(\$q: String, \$page: Int, \$perPage: Int, \$type: MediaType = ANIME ) { Page(page: \$page, perPage: \$perPage) { media(search: \$q, type: \$type) { id title { romaji english } description type status episodes coverImage { large } averageScore genres } } }"
    }

    /**
     * withDefaultValues is not read, so the ANIME default is never written from here.
     */
    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, withDefaultValues: Boolean) {
        // Only a Present q is written; an Absent one leaves $q unset, so the search argument gets
        // no value.
        if (q is Optional.Present) {
            writer.name("q")
            NullableStringAdapter.present().toJson(writer, customScalarAdapters, q)
        }

        writer.name("page")
        NullableIntAdapter.present().toJson(writer, customScalarAdapters, page)

        writer.name("perPage")
        NullableIntAdapter.present().toJson(writer, customScalarAdapters, perPage)

        writer.name("type")
        // type is cast to Optional.Present<Any?> to fit the enum adapter. A null value is written
        // as JSON null, and under GraphQL rules an explicit null replaces the ANIME default
        // declared in the document rather than falling back to it.
        ScalarEnumAdapter.threeIndexAdapter.nullable().present().toJson(writer, customScalarAdapters, type as Optional.Present<Any?>)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SearchMediaPageQuery) return false
        return q == other.q && page == other.page && perPage == other.perPage && type == other.type
    }

    override fun hashCode(): Int {
        // Folds the four hashes with multiplier 31: hashes 1, 2, 3 and 4 give ((1*31+2)*31+3)*31+4
        // = 31810.
        return ((q.hashCode() * 31 + page.hashCode()) * 31 + perPage.hashCode()) * 31 + type.hashCode()
    }

    override fun toString(): String {
        return "SearchMediaPageQuery(q=$q, page=$page, perPage=$perPage, type=$type)"
    }

    override fun rootField(): CompiledField = CompiledField.Builder("data", ObjectType.Builder("Query").build()).build()

    override fun name(): String {
            return "SearchMediaPage"
        }
        companion object {
        }
    }
