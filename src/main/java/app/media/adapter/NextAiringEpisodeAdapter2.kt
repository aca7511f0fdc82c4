/*
 * Converts a schedule entry made of two required integers, "episode" and "airingAt", between JSON
 * and AiringEpisodeSchedule, and rejects input that lacks either one.
 */
package app.media.adapter

import anilist.model.AiringEpisodeSchedule
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.NullableIntAdapter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

object NextAiringEpisodeAdapter2 : Adapter<AiringEpisodeSchedule> {
    val RESPONSE_NAMES: List<String> = listOf("episode", "airingAt")

    /**
     * Both values are written with the non-null IntAdapter, in the order episode then airingAt.
     */
    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: AiringEpisodeSchedule) {
        writer.name("episode")
        IntAdapter.toJson(writer, customScalarAdapters, (value as AiringEpisodeSchedule).episode); writer.name("airingAt")
        IntAdapter.toJson(writer, customScalarAdapters, value.airingAt)
    }

    /**
     * Values are first read as nullable so that a missing key or a JSON null is reported by name
     * through missingField, instead of failing inside the integer read.
     */
    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AiringEpisodeSchedule {
        var episode: Int? = null
        var airingAt: Int? = null
        while (true) {
            when (reader.selectName(RESPONSE_NAMES)) {
                0 -> episode = NullableIntAdapter.fromJson(reader, customScalarAdapters) as Int?
                1 -> airingAt = NullableIntAdapter.fromJson(reader, customScalarAdapters) as Int?
                else -> {
                    // The checks run in order, so {"airingAt":100} fails on "episode" and
                    // {"episode":3} fails on "airingAt". After both checks, the values are
                    // smart-cast to non-null.
                    if (episode == null) missingField(reader, "episode")
                    if (airingAt == null) missingField(reader, "airingAt")
                    return AiringEpisodeSchedule(episode, airingAt)
                }
            }
        }
    }
}
