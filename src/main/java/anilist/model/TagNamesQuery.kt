/*
 * Describes a GraphQL query for the tag names of one anime by its AniList id, for the Apollo
 * runtime. The query object supplies the document text, the operation id and the single $id
 * variable. Its adapters turn the response JSON into Data, then Media, then Tag, and back again.
 * Reading goes top down: DataAdapter reads "Media", MediaAdapter reads "tags" as a nullable list
 * of nullable objects, and TagAdapter reads each "name".
 */
package anilist.model

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.ObjectType
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj

/** The tag names of one anime by AniList id (AniListRemoteSource.fetchTagNames). */
data class TagNamesQuery(
  val id: Int,
) : Query<TagNamesQuery.Data> {
  /**
   * obj wraps DataAdapter so the reader enters the data object before the field loop and leaves it
   * after.
   */
  override fun adapter(): Adapter<Data> = DataAdapter.obj(false)

  override fun id(): String = "3999f2bdbfe2fc13c916e0be81e19243d754d15465eb9d2c80887c4f464425fa"

  /**
   * The $ is escaped so Kotlin keeps $id as the GraphQL variable rather than a string template;
   * the media type is fixed to ANIME.
   */
  override fun document(): String =
    "query TagNames(\$id: Int) { Media(id: \$id, type: ANIME) { tags { name } } }"

  /**
   * Writes only "id", whatever withDefaultValues says; the surrounding JSON object is left to the
   * caller.
   */
  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, withDefaultValues: Boolean) {
    writer.name("id")
    IntAdapter.toJson(writer, customScalarAdapters, id)
  }

  override fun rootField(): CompiledField = CompiledField.Builder("data", ObjectType.Builder("Query").build()).build()

  override fun name(): String = "TagNames"

  data class Data(val media: Media?) : Query.Data

  data class Media(val tags: List<Tag?>?)

  data class Tag(val name: String)

  object DataAdapter : Adapter<Data> {
    private val NAMES = listOf("Media")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Data {
      var media: Media? = null
      // Each pass reads the field at index 0; the loop ends at the first name that selectName does
      // not report as index 0.
      while (reader.selectName(NAMES) == 0) {
        // A JSON null gives a null Media, so Data(null) means the lookup matched nothing.
        media = MediaAdapter.obj(false).nullable().fromJson(reader, customScalarAdapters)
      }
      return Data(media)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Data) {
      writer.name("Media")
      MediaAdapter.obj(false).nullable().toJson(writer, customScalarAdapters, value.media)
    }
  }

  object MediaAdapter : Adapter<Media> {
    private val NAMES = listOf("tags")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Media {
      var tags: List<Tag?>? = null
      while (reader.selectName(NAMES) == 0) {
        // Either level may be null: a null "tags" gives a null list, and a null element stays a
        // null entry in the list.
        tags = TagAdapter.obj(false).nullable().list().nullable().fromJson(reader, customScalarAdapters)
      }
      return Media(tags)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Media) {
      writer.name("tags")
      TagAdapter.obj(false).nullable().list().nullable().toJson(writer, customScalarAdapters, value.tags)
    }
  }

  object TagAdapter : Adapter<Tag> {
    private val NAMES = listOf("name")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Tag {
      var name: String? = null
      // If "name" repeats, the last value read wins.
      while (reader.selectName(NAMES) == 0) {
        name = StringAdapter.fromJson(reader, customScalarAdapters)
      }
      // name is non-null in AniList's schema: a missing one fails the read.
      return Tag(name ?: missingField(reader, "name"))
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Tag) {
      writer.name("name")
      StringAdapter.toJson(writer, customScalarAdapters, value.name)
    }
  }
}
