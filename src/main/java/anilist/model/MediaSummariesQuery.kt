/*
 * Fetches the AniList id and the romaji and English titles of each ANIME-type media whose id is in
 * the given list. The ids go out as the $ids variable. The reply is unwrapped Data → Page → media,
 * and each element is parsed by MediaIdTitleAdapter into a MediaSummary. One fixed page of at most
 * 50 results is requested, so a caller passing more ids gets at most 50 back.
 */
package anilist.model

import app.media.adapter.MediaIdTitleAdapter
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.ObjectType
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj

/**
 * Ids and titles (romaji, English) of up to 50 anime by AniList id (AniListRemoteSource.fetchMediaSummaries).
 */
data class MediaSummariesQuery(
  val ids: List<Int>,
) : Query<MediaSummariesQuery.Data> {
  override fun adapter(): Adapter<Data> = DataAdapter.obj(false)

  override fun id(): String = "a899393a4d1695d836d3bed41e885f39d849d33d7df1b8aab322eda395b4e0d5"

  override fun document(): String =
    "query MediaSummaries(\$ids: [Int]) { Page(page: 1, perPage: 50) { media(id_in: \$ids, type: ANIME) { id title { romaji english } } } }"

  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, withDefaultValues: Boolean) {
    writer.name("ids")
    // withDefaultValues is ignored: the whole ids list is always written, and an empty list
    // becomes an empty JSON array.
    IntAdapter.list().toJson(writer, customScalarAdapters, ids)
  }

  override fun rootField(): CompiledField = CompiledField.Builder("data", ObjectType.Builder("Query").build()).build()

  override fun name(): String = "MediaSummaries"

  data class Data(val page: Page?) : Query.Data

  /**
   * media is null when the field is absent or null in the reply. A null element stands for one
   * entry that came back null.
   */
  data class Page(val media: List<MediaSummary?>?)

  object DataAdapter : Adapter<Data> {
    private val NAMES = listOf("Page")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Data {
      var page: Page? = null
      while (reader.selectName(NAMES) == 0) {
        page = PageAdapter.obj(false).nullable().fromJson(reader, customScalarAdapters)
      }
      return Data(page)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Data) {
      writer.name("Page")
      PageAdapter.obj(false).nullable().toJson(writer, customScalarAdapters, value.page)
    }
  }

  object PageAdapter : Adapter<Page> {
    private val NAMES = listOf("media")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Page {
      var media: List<MediaSummary?>? = null
      while (reader.selectName(NAMES) == 0) {
        // If "media" matches more than once, each match overwrites the previous value, so the last
        // one read is kept.
        media = MediaIdTitleAdapter.obj(false).nullable().list().nullable().fromJson(reader, customScalarAdapters)
      }
      return Page(media)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Page) {
      writer.name("media")
      // toJson always writes the "media" key, writing null when value.media is null, so a written
      // Page reads back in the same shape.
      MediaIdTitleAdapter.obj(false).nullable().list().nullable().toJson(writer, customScalarAdapters, value.media)
    }
  }
}
