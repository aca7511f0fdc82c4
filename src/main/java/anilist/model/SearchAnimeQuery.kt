/*
 * Searches ANIME-type media by text and returns one numbered page of up to 25 results. Each media
 * asks for __typename plus the SearchMediaFields fragment. MediumAdapter reads both from the same
 * JSON object: it reads __typename first, then rewinds and reads every fragment field through
 * MediaAdapter into a MediaDetails2. PageAdapter wraps MediumAdapter with obj(true), which buffers
 * each media object so that the rewind is possible.
 */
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
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj

/**
 * One page of anime matching a search text; each entry's fields come through the SearchMediaFields fragment,
 * the same fields MediaByIdQuery asks for, so they are read through MediaAdapter.
 */
data class SearchAnimeQuery(
  val search: String,
  val page: Int,
) : Query<SearchAnimeQuery.Data> {
  override fun adapter(): Adapter<Data> = DataAdapter.obj(false)

  override fun id(): String = "ff7ec2ff12d541d8f2ce274984dee7cfef71974366f6f50fcf1c7212c2c90e49"

  override fun document(): String =
    "query SearchAnime(\$search: String, \$page: Int) { Page(page: \$page, perPage: 25) { media(search: \$search, type: ANIME) { __typename ...SearchMediaFields } } }  fragment SearchMediaFields on Media { id title { romaji english } description type format source status episodes season seasonYear startDate { year month day } studios(isMain: true) { nodes { name } } coverImage { large } averageScore genres }"

  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, withDefaultValues: Boolean) {
    writer.name("search")
    StringAdapter.toJson(writer, customScalarAdapters, search)
    writer.name("page")
    // page is passed straight to Page(page:) as AniList's page number, not as an offset. For
    // example, page 2 with perPage 25 covers results 26 to 50.
    IntAdapter.toJson(writer, customScalarAdapters, page)
  }

  override fun rootField(): CompiledField = CompiledField.Builder("data", ObjectType.Builder("Query").build()).build()

  override fun name(): String = "SearchAnime"

  data class Data(val page: Page?) : Query.Data

  data class Page(val media: List<Medium?>?)

  data class Medium(val __typename: String, val searchMediaFields: MediaDetails2)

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
      var media: List<Medium?>? = null
      while (reader.selectName(NAMES) == 0) {
        // obj(true) buffers each element before MediumAdapter runs. MediumAdapter's rewind() needs
        // that buffered reader, because a streaming reader cannot go back over an object it has
        // already read.
        media = MediumAdapter.obj(true).nullable().list().nullable().fromJson(reader, customScalarAdapters)
      }
      return Page(media)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Page) {
      writer.name("media")
      MediumAdapter.obj(true).nullable().list().nullable().toJson(writer, customScalarAdapters, value.media)
    }
  }

  /** Reads __typename, then goes back to read the fragment's fields from the same object. */
  object MediumAdapter : Adapter<Medium> {
    private val NAMES = listOf("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Medium {
      var typename: String? = null
      // The loop ends when selectName stops returning 0. However much of the object it has passed
      // by then, the rewind below goes back over it.
      while (reader.selectName(NAMES) == 0) {
        typename = StringAdapter.fromJson(reader, customScalarAdapters)
      }
      // Puts the reader back at the start of this media object, so MediaAdapter sees every
      // fragment key, including those passed while looking for __typename.
      reader.rewind()
      val fields = MediaAdapter.fromJson(reader, customScalarAdapters)
      // The fragment is parsed before __typename is checked, so a missing __typename throws
      // through missingField only after the fields have been read.
      return Medium(typename ?: missingField(reader, "__typename"), fields)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Medium) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      // Writes the fragment fields into the same object right after __typename, with no wrapping
      // key, matching how fromJson reads them.
      MediaAdapter.toJson(writer, customScalarAdapters, value.searchMediaFields)
    }
  }
}
