/*
 * Fetches one ANIME-type media by AniList id and parses the reply with MediaRefAdapter, giving a
 * MediaRef whose media field holds MediaDetails. serializeVariables sends the id as the $id
 * variable that document() reads, and adapter() turns the returned data object into the result.
 */
package anilist.model

import app.media.adapter.MediaRefAdapter
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.ObjectType
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.obj

/**
 * The details of one anime by AniList id: the fields SearchMediaQuery asks for by title, read through the same
 * MediaRefAdapter (AniListRemoteSource.fetchMediaDetails).
 */
data class MediaDetailQuery(
  val id: Int,
) : Query<MediaRef<MediaDetails>> {
  /**
   * obj(false) wraps MediaRefAdapter so that it reads and writes the surrounding JSON object
   * without buffering it.
   */
  override fun adapter(): Adapter<MediaRef<MediaDetails>> = MediaRefAdapter.obj(false)

  override fun id(): String = "a5a615009ad4a31aa3cfedc29f6ee9eb996dd02943f997d33ecd63f20bbecf49"

  override fun document(): String =
    "query MediaDetail(\$id: Int) { Media(id: \$id, type: ANIME) { title { romaji english } description coverImage { extraLarge large } type format source status episodes season seasonYear studios(isMain: true) { nodes { name } } nextAiringEpisode { episode airingAt } averageScore genres startDate { year month day } } }"

  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, withDefaultValues: Boolean) {
    writer.name("id")
    // The id is always sent as a plain Int, and withDefaultValues is never consulted.
    IntAdapter.toJson(writer, customScalarAdapters, id)
  }

  override fun rootField(): CompiledField = CompiledField.Builder("data", ObjectType.Builder("Query").build()).build()

  override fun name(): String = "MediaDetail"
}
