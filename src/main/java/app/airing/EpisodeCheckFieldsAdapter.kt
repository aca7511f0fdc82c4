/*
 * Converts EpisodeCheckFields to and from JSON through the companion's write and read, which
 * handle only the fields inside an object whose braces the caller opens and closes. Enums go
 * through the shared ScalarEnumAdapter instances, and nested objects through their own adapters
 * wrapped in obj(false).nullable(). Being abstract, the class itself provides neither fromJson nor
 * toJson.
 */
package app.airing

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.NullableIntAdapter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import adapters.ScalarEnumAdapter
import app.empty.MediaFormat2
import app.empty.MediaStatus
import app.empty.MediaType2
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

abstract class EpisodeCheckFieldsAdapter() : Adapter<EpisodeCheckFields> {
    companion object {
        /**
         * Each when branch index in read must equal the name's position here; reordering this list
         * without the branches would store values in the wrong properties.
         */
        val RESPONSE_NAMES: List<String> = listOf("id", "idMal", "title", "type", "format", "status", "episodes", "nextAiringEpisode", "relations")

        /**
         * Writes all nine fields in RESPONSE_NAMES order, emitting JSON null for an absent
         * optional value rather than leaving the name out.
         */
        fun write(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: EpisodeCheckFields) {
            writer.name("id")
            IntAdapter.toJson(writer, customScalarAdapters, value.id)
            writer.name("idMal")
            NullableIntAdapter.toJson(writer, customScalarAdapters, value.idMal)
            writer.name("title")
            // obj(false) writes the nested object's braces around TitleAdapter's fields without
            // buffering, and nullable() writes null when there is no title.
            TitleAdapter.obj(false).nullable().toJson(writer, customScalarAdapters, value.title)
            writer.name("type")
            ScalarEnumAdapter.threeIndexAdapter.nullable().toJson(writer, customScalarAdapters, value.type)
            writer.name("format")
            ScalarEnumAdapter.zeroIndexAdapter.nullable().toJson(writer, customScalarAdapters, value.format)
            writer.name("status")
            ScalarEnumAdapter.twoIndexAdapter.nullable().toJson(writer, customScalarAdapters, value.status)
            writer.name("episodes")
            NullableIntAdapter.toJson(writer, customScalarAdapters, value.episodes)
            writer.name("nextAiringEpisode")
            NextAiringEpisodeAdapter.obj(false).nullable().toJson(writer, customScalarAdapters, value.nextAiringEpisode)
            writer.name("relations")
            RelationConnectionAdapter.obj(false).nullable().toJson(writer, customScalarAdapters, value.relations)
        }

        /**
         * Collects each field into a nullable local in whatever order the JSON gives; a name
         * repeated in the object overwrites the earlier value.
         */
        fun read(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): EpisodeCheckFields {
            var id_: Int? = null
            var idMal_: Int? = null
            var title_: Title? = null
            var type_: MediaType2? = null
            var format_: MediaFormat2? = null
            var status_: MediaStatus? = null
            var episodes_: Int? = null
            var nextAiringEpisode_: NextAiringEpisode? = null
            var relations_: RelationConnection? = null
            while (true) {
                // selectName gives the position of the next field name in RESPONSE_NAMES; any
                // other result, as when the object has no more fields, leaves the loop.
                when (reader.selectName(EpisodeCheckFieldsAdapter.RESPONSE_NAMES)) {
                    0 -> id_ = IntAdapter.fromJson(reader, customScalarAdapters)
                    1 -> idMal_ = NullableIntAdapter.fromJson(reader, customScalarAdapters)
                    2 -> title_ = TitleAdapter.obj(false).nullable().fromJson(reader, customScalarAdapters)
                    // Each enum result is cast to the property's type, and the cast throws
                    // ClassCastException if the shared adapter returns a value of another type.
                    3 -> type_ = ScalarEnumAdapter.threeIndexAdapter.nullable().fromJson(reader, customScalarAdapters) as MediaType2?
                    4 -> format_ = ScalarEnumAdapter.zeroIndexAdapter.nullable().fromJson(reader, customScalarAdapters) as MediaFormat2?
                    5 -> status_ = ScalarEnumAdapter.twoIndexAdapter.nullable().fromJson(reader, customScalarAdapters) as MediaStatus?
                    6 -> episodes_ = NullableIntAdapter.fromJson(reader, customScalarAdapters)
                    7 -> nextAiringEpisode_ = NextAiringEpisodeAdapter.obj(false).nullable().fromJson(reader, customScalarAdapters)
                    8 -> relations_ = RelationConnectionAdapter.obj(false).nullable().fromJson(reader, customScalarAdapters)
                    else -> break
                }
            }
            // missingField returns Nothing, so a missing id throws, while the other eight values
            // stay null when absent.
            return EpisodeCheckFields(id_ ?: missingField(reader, "id"), idMal_, title_, type_, format_, status_, episodes_, nextAiringEpisode_, relations_)
        }
    }
}
