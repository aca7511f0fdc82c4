package anilist.model

import app.media.adapter.MediaAdapter
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.ObjectType
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

/**
 * Several anime by AniList id, one page of at most 50; each entry carries the same fields as
 * MediaByIdQuery, so its media are read through the same MediaAdapter.
 */
data class MediaByIdsQuery(
  val ids: List<Int>,
  val page: Int,
) : Query<MediaByIdsQuery.Data> {
  override fun adapter(): Adapter<Data> = DataAdapter.obj(false)

  override fun id(): String = "95be043806be2f2eec574deef0e883d3c2af40c3dfb63fa90545f51cfd0ecabf"

  override fun document(): String =
    "query MediaByIds(\$ids: [Int], \$page: Int) { Page(page: \$page, perPage: 50) { media(id_in: \$ids, type: ANIME) { id title { romaji english } description type format source status episodes season seasonYear startDate { year month day } studios(isMain: true) { nodes { name } } coverImage { large } averageScore genres } } }"

  override fun serializeVariables(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean,
  ) {
    writer.name("ids")
    IntAdapter.list().toJson(writer, customScalarAdapters, ids)
    writer.name("page")
    IntAdapter.toJson(writer, customScalarAdapters, page)
  }

  override fun rootField(): CompiledField = CompiledField.Builder("data", ObjectType.Builder("Query").build()).build()

  override fun name(): String = "MediaByIds"

  data class Data(val page: Page?) : Query.Data

  data class Page(val media: List<MediaDetails2?>?)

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
      var media: List<MediaDetails2?>? = null
      while (reader.selectName(NAMES) == 0) {
        media = MediaAdapter.obj(false).nullable().list().nullable().fromJson(reader, customScalarAdapters)
      }
      return Page(media)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Page) {
      writer.name("media")
      MediaAdapter.obj(false).nullable().list().nullable().toJson(writer, customScalarAdapters, value.media)
    }
  }

  companion object
}
