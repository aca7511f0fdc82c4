/*
 * Maps a media JSON object to and from Media: id, MAL id, status, episode count, duration, next
 * airing episode and trailer. The two nested objects go to NextAiringEpisodeAdapter2 and
 * TrailerAdapter through obj().nullable(), so each may be JSON null. MediaRefAdapter2 uses this
 * adapter for its Media field. Only id is required; every other field is null when missing.
 */
package app.media.adapter

import anilist.model.Media
import anilist.model.AiringEpisodeSchedule
import anilist.model.Trailer
import app.empty.MediaStatus
import adapters.ScalarEnumAdapter
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.NullableIntAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj

object MediaDataAdapter : Adapter<Media> {

    /**
     * A name's index in this list is its branch number in fromJson. Reordering the list without
     * changing the when branches would put values into the wrong variables.
     */
    private val RESPONSE_NAMES = listOf("id", "idMal", "status", "episodes", "duration", "nextAiringEpisode", "trailer")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Media {
        var id: Int? = null
        var idMal: Int? = null
        var status: MediaStatus? = null
        var episodes: Int? = null
        var duration: Int? = null
        var nextAiringEpisode: AiringEpisodeSchedule? = null
        var trailer: Trailer? = null

        loop@ while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                // id is read with IntAdapter rather than the nullable variant, matching its
                // required place in the result.
                0 -> id = IntAdapter.fromJson(reader, customScalarAdapters)
                1 -> idMal = NullableIntAdapter.fromJson(reader, customScalarAdapters)
                // Status is read through ScalarEnumAdapter.twoIndexAdapter wrapped as nullable, so a JSON null gives
                // a null MediaStatus.
                2 -> status = ScalarEnumAdapter.twoIndexAdapter.nullable().fromJson(reader, customScalarAdapters) as MediaStatus?
                3 -> episodes = NullableIntAdapter.fromJson(reader, customScalarAdapters)
                4 -> duration = NullableIntAdapter.fromJson(reader, customScalarAdapters)
                // obj() opens and closes the nested object around NextAiringEpisodeAdapter2, and
                // nullable() turns a JSON null into a null schedule.
                5 -> nextAiringEpisode = NextAiringEpisodeAdapter2.obj().nullable().fromJson(reader, customScalarAdapters)
                6 -> trailer = TrailerAdapter.obj().nullable().fromJson(reader, customScalarAdapters)
                else -> break@loop
            }

        }

        // If no id field was seen, missingField throws, so a Media is never built without an id.
        // The other fields pass through as read, nulls included.
        return Media(id ?: missingField(reader, "id"), idMal, status, episodes, duration, nextAiringEpisode, trailer)
    }

    /**
     * Writes all seven fields in RESPONSE_NAMES order, nulls included, without opening an object
     * itself; obj() around this adapter supplies the braces.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Media) {
        writer.name("id")
        // writes the value, then the name of the next field
        IntAdapter.toJson(writer, customScalarAdapters, value.id); writer.name("idMal")
        NullableIntAdapter.toJson(writer, customScalarAdapters, value.idMal)
        writer.name("status")
        ScalarEnumAdapter.twoIndexAdapter.nullable().toJson(writer, customScalarAdapters, value.status)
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
