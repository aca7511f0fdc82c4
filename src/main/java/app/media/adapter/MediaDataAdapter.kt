package app.media.adapter

import anilist.model.Media
import anilist.model.NextAiringEpisode
import anilist.model.Trailer
import app.empty.MediaStatus
import app.empty.adapter.TwoIdexAdapter
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.NullableIntAdapter
import json.JsonReader
import json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj

/**
 * Maps the media detail object; only id is required, and all other fields may be null.
 */
object MediaDataAdapter : Adapter<Media> {

    /**
     * Each position is the branch index in fromJson, 0 to 6; adding a field needs both a name here
     * and a branch.
     */
    private val RESPONSE_NAMES = listOf("id", "idMal", "status", "episodes", "duration", "nextAiringEpisode", "trailer")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Media {
        var id: Int? = null
        var idMal: Int? = null
        var status: MediaStatus? = null
        var episodes: Int? = null
        var duration: Int? = null
        var nextAiringEpisode: NextAiringEpisode? = null
        var trailer: Trailer? = null

        // Ends at the first key that is not in the list; any field that is not sent keeps its null
        // default.
        loop@ while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> id = IntAdapter.fromJson(reader, customScalarAdapters)
                1 -> idMal = NullableIntAdapter.fromJson(reader, customScalarAdapters)
                // Status is read through TwoIdexAdapter wrapped as nullable, so a JSON null gives
                // a null MediaStatus.
                2 -> status = TwoIdexAdapter.nullable().fromJson(reader, customScalarAdapters)
                3 -> episodes = NullableIntAdapter.fromJson(reader, customScalarAdapters)
                4 -> duration = NullableIntAdapter.fromJson(reader, customScalarAdapters)
                5 -> nextAiringEpisode = NextAiringEpisodeAdapter2.obj().nullable().fromJson(reader, customScalarAdapters)
                6 -> trailer = TrailerAdapter.obj().nullable().fromJson(reader, customScalarAdapters)
                else -> break@loop
            }

        }

        // Only id is checked; a missing id fails the read through missingField.
        return Media(id ?: missingField(reader, "id"), idMal, status, episodes, duration, nextAiringEpisode, trailer)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Media) {
        writer.name("id")
        // writes the value, then the name of the next field
        kotlin.collections.e_2.h(value.id, IntAdapter, writer, customScalarAdapters, "idMal")
        NullableIntAdapter.toJson(writer, customScalarAdapters, value.idMal)
        writer.name("status")
        TwoIdexAdapter.nullable().toJson(writer, customScalarAdapters, value.status)
        writer.name("episodes")
        NullableIntAdapter.toJson(writer, customScalarAdapters, value.episodes)
        writer.name("duration")
        NullableIntAdapter.toJson(writer, customScalarAdapters, value.duration)
        writer.name("nextAiringEpisode")
        NextAiringEpisodeAdapter2.obj().nullable().toJson(writer, customScalarAdapters, value.nextAiringEpisode)
        writer.name("trailer")
        TrailerAdapter.obj().nullable().toJson(writer, customScalarAdapters, value.trailer)
    }
}
