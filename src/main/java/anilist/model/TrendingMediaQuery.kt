/*
 * Defines an Apollo GraphQL query for one page of media sorted by TRENDING_DESC, returning the
 * same summary fields as the search query. RecommendationPageWrapperAdapter reads the reply into a
 * RecommendationPageWrapper. Paging values come from the constructor, while type has no
 * constructor parameter and stays Absent. serializeVariables writes each variable only when it is
 * Present, so type is written only when the caller asks for default values.
 */
package anilist.model

import app.empty.MediaType2
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.ObjectType
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.NullableIntAdapter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.present
import app.media.adapter.RecommendationPageWrapperAdapter
import adapters.ScalarEnumAdapter
import com.apollographql.apollo.api.json.JsonWriter

class TrendingMediaQuery(

  page: Optional.Present<Int?>,

  perPage: Optional.Present<Int?>,

) : Query<RecommendationPageWrapper> {
    /**
     * Declared as the wider Optional even though the constructor only accepts Present, so the
     * Present checks in serializeVariables always pass for page and perPage.
     */
    val page: Optional<Int?> = page

    val perPage: Optional<Int?> = perPage

    // Always absent, so the query's default type is used
    val type: Optional<MediaType2?> = Optional.Absent

    override fun adapter(): Adapter<RecommendationPageWrapper> {
        return RecommendationPageWrapperAdapter.obj(false)
    }

    override fun id(): String {
        return "7a25ba588d3847fa846ca832be8c6ae29a8e2cd8b36015e49d61728ac2a993ad"
    }

    override fun document(): String {
        return "query TrendingMedia(\$page: Int, \$perPage: Int, \$type: MediaType = ANIME ) { Page(page: \$page, perPage: \$perPage) { media(sort: [TRENDING_DESC], type: \$type) { id title { romaji english } description type status episodes coverImage { large } averageScore genres } } }"
    }

    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, withDefaultValues: Boolean) {
        if (page is Optional.Present) {
            writer.name("page")
            NullableIntAdapter.present().toJson(writer, customScalarAdapters, page)
        }

        if (perPage is Optional.Present) {
            writer.name("perPage")
            NullableIntAdapter.present().toJson(writer, customScalarAdapters, perPage)
        }

        if (type is Optional.Present) {
            writer.name("type")
            ScalarEnumAdapter.threeIndexAdapter.nullable().present().toJson(writer, customScalarAdapters, type as Optional.Present<Any?>)
        } else if (withDefaultValues) {
            writer.name("type")
            // Written as a plain string, not through the enum adapter used when type is Present.
            StringAdapter.toJson(writer, customScalarAdapters, "ANIME")
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TrendingMediaQuery) return false
        if (page != other.page) return false
        if (perPage != other.perPage) return false
        if (type != other.type) return false
        return true
    }

    override fun hashCode(): Int {
        // Combines the hashes as (page*31+perPage)*31+type. Because type is always Absent, its
        // hash is the same for every instance, so only paging varies the result.
        return (page.hashCode() * 31 + perPage.hashCode()) * 31 + type.hashCode()
    }

    override fun toString(): String {
        return "TrendingMediaQuery(page=$page, perPage=$perPage, type=$type)"
    }

    override fun rootField(): CompiledField = CompiledField.Builder("data", ObjectType.Builder("Query").build()).build()

    override fun name(): String {
            return "TrendingMedia"
        }
        companion object {
        }
    }
