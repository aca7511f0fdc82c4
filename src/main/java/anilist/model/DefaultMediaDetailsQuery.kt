package anilist.model

import app.media.adapter.MediaAdapter
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.ObjectType
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj

/**
 * One anime by AniList id with the fields of its MediaNode fragment (those of MediaByIdQuery, read through
 * MediaAdapter) (AniListRemoteSource.fetchMediaSummary).
 */
data class DefaultMediaDetailsQuery(
  val id: Int,
) : Query<DefaultMediaDetailsQuery.Data> {
  override fun adapter(): Adapter<Data> = DataAdapter.obj(false)

  override fun id(): String = "57cfd141d07a98a1797d0abebe0abf3086e78e8e575d1f1028b65b0d4be52531"

  override fun document(): String =
    "query DefaultMediaDetails(\$id: Int) { Media(id: \$id, type: ANIME) { __typename ...MediaNode } }  fragment MediaNode on Media { id title { romaji english } description type format source status episodes season seasonYear startDate { year month day } studios(isMain: true) { nodes { name } } coverImage { large } averageScore genres }"

  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, withDefaultValues: Boolean) {
    writer.name("id")
    IntAdapter.toJson(writer, customScalarAdapters, id)
  }

  override fun rootField(): CompiledField = CompiledField.Builder("data", ObjectType.Builder("Query").build()).build()

  override fun name(): String = "DefaultMediaDetails"

  data class Data(val media: Media?) : Query.Data

  data class Media(val __typename: String, val mediaNode: MediaDetails2)

  object DataAdapter : Adapter<Data> {
    private val NAMES = listOf("Media")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Data {
      var media: Media? = null
      while (reader.selectName(NAMES) == 0) {
        media = MediaNodeAdapter.obj(true).nullable().fromJson(reader, customScalarAdapters)
      }
      return Data(media)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Data) {
      writer.name("Media")
      MediaNodeAdapter.obj(true).nullable().toJson(writer, customScalarAdapters, value.media)
    }
  }

  /** Reads __typename, then goes back to read the fragment's fields from the same object. */
  object MediaNodeAdapter : Adapter<Media> {
    private val NAMES = listOf("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Media {
      var typename: String? = null
      while (reader.selectName(NAMES) == 0) {
        typename = StringAdapter.fromJson(reader, customScalarAdapters)
      }
      reader.rewind()
      val node = MediaAdapter.fromJson(reader, customScalarAdapters)
      return Media(typename ?: missingField(reader, "__typename"), node)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Media) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      MediaAdapter.toJson(writer, customScalarAdapters, value.mediaNode)
    }
  }
}
