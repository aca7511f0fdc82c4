/*
 * Defines an Apollo GraphQL query for one ANIME media record by id. It asks for titles,
 * description, format, source, status, episodes, season, start date, main studios, cover, score
 * and genres. The id variable is always written, as JSON null when its value is null, and
 * MediaResponseAdapter turns the reply into a MediaResponse.
 */
package anilist.model

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.ObjectType
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableIntAdapter
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.present
import app.media.adapter.MediaResponseAdapter
import com.apollographql.apollo.api.json.JsonWriter

class MediaByIdQuery(

  val id: Optional.Present<Int?>,

) : Query<MediaResponse> {
    override fun adapter(): Adapter<MediaResponse> {
        return MediaResponseAdapter.obj(false)
    }

    override fun id(): String {
        return "05794c82e89de5665189050a4790716ed1f2a47e9ef67cbd74b3645010d630d1"
    }

    override fun document(): String {
        // The type: ANIME filter is fixed in the text, so only anime ids can match.
        return "query MediaById(\$id: Int) { Media(id: \$id, type: ANIME) { id title { romaji english } description type format source status episodes season seasonYear startDate { year month day } studios(isMain: true) { nodes { name } } coverImage { large } averageScore genres } }"
    }

    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, withDefaultValues: Boolean) {
        writer.name("id")
        // The Present wrapper makes the adapter write the held value, so the id name is never left
        // out of the variables.
        NullableIntAdapter.present().toJson(writer, customScalarAdapters, id)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MediaByIdQuery) return false
        return id == other.id
    }

    override fun hashCode(): Int {
        // Hashes only id, matching equals, which compares only id.
        return id.hashCode()
    }

    override fun toString(): String {
        return "MediaByIdQuery(id=$id)"
    }

    override fun rootField(): CompiledField = CompiledField.Builder("data", ObjectType.Builder("Query").build()).build()

    override fun name(): String {
            return "MediaById"
        }
        companion object {
        }
    }
