/*
 * Converts the MediaNode under each relation edge to and from JSON. fromJson gathers the six
 * listed fields into locals and builds the node when the loop ends; toJson writes all six back in
 * list order. Its next airing episode goes through AiringEpisodeAdapter into
 * NextAiringEpisodeLegacy, not through NextAiringEpisodeAdapter.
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

object MediaNodeAdapter : Adapter<MediaNode> {
    /**
     * Positions here must match the when branch indexes in fromJson, so id is 0 and
     * nextAiringEpisode is 5.
     */
    private val RESPONSE_NAMES: List<String> = listOf("id", "type", "format", "status", "episodes", "nextAiringEpisode")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): MediaNode {
        var id_: Int? = null
        var type_: MediaType2? = null
        var format_: MediaFormat2? = null
        var status_: MediaStatus? = null
        var episodes_: Int? = null
        var nextAiringEpisode_: NextAiringEpisodeLegacy? = null
        while (true) {
            // Any result outside 0 to 5 ends the loop, and a repeated field overwrites its earlier
            // value.
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> id_ = IntAdapter.fromJson(reader, customScalarAdapters)
                // The enum result is cast to the property's type and throws if the shared adapter
                // returns another type.
                1 -> type_ = ScalarEnumAdapter.threeIndexAdapter.nullable().fromJson(reader, customScalarAdapters) as MediaType2?
                2 -> format_ = ScalarEnumAdapter.zeroIndexAdapter.nullable().fromJson(reader, customScalarAdapters) as MediaFormat2?
                3 -> status_ = ScalarEnumAdapter.twoIndexAdapter.nullable().fromJson(reader, customScalarAdapters) as MediaStatus?
                4 -> episodes_ = NullableIntAdapter.fromJson(reader, customScalarAdapters)
                // obj(false) handles the nested object's braces, and nullable() maps a JSON null
                // to a null property.
                5 -> nextAiringEpisode_ = AiringEpisodeAdapter.obj(false).nullable().fromJson(reader, customScalarAdapters)
                else -> break
            }
        }
        // Throws through missingField when no id was read; every other absent field stays null.
        return MediaNode(id_ ?: missingField(reader, "id"), type_, format_, status_, episodes_, nextAiringEpisode_)
    }

    /**
     * Writes null for absent values; the surrounding braces come from the caller or an obj
     * wrapper.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: MediaNode) {
        writer.name("id")
        IntAdapter.toJson(writer, customScalarAdapters, value.id)
        writer.name("type")
        ScalarEnumAdapter.threeIndexAdapter.nullable().toJson(writer, customScalarAdapters, value.type)
        writer.name("format")
        ScalarEnumAdapter.zeroIndexAdapter.nullable().toJson(writer, customScalarAdapters, value.format)
        writer.name("status")
        ScalarEnumAdapter.twoIndexAdapter.nullable().toJson(writer, customScalarAdapters, value.status)
        writer.name("episodes")
        NullableIntAdapter.toJson(writer, customScalarAdapters, value.episodes)
        writer.name("nextAiringEpisode")
        AiringEpisodeAdapter.obj(false).nullable().toJson(writer, customScalarAdapters, value.nextAiringEpisode)
    }
}
