/*
 * Fetches one staff member by AniList id with their full and native names, plus one page of up to
 * 25 media they worked on, each as an id with romaji and English titles. serializeVariables writes
 * $id and $page. The reply is read Staff → name and staffMedia, then staffMedia → pageInfo and
 * nodes, with one nested adapter per level. Node items are parsed by MediaIdTitleAdapter into
 * MediaSummary. pageInfo.hasNextPage tells a caller whether asking again with page + 1 can return
 * more media.
 */
package anilist.model

import app.media.adapter.MediaIdTitleAdapter
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.NullableBooleanAdapter
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.ObjectType
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj

/**
 * One staff member by AniList id with one page (25) of the media they worked on (AniListRemoteSource.fetchStaffPage).
 */
data class StaffPageQuery(
  val id: Int,
  val page: Int,
) : Query<StaffPageQuery.Data> {
  override fun adapter(): Adapter<Data> = DataAdapter.obj(false)

  override fun id(): String = "124e3515828b87fdd2a1dce6a9c7182af6c02f319befaa96e9e850c4e41547a1"

  override fun document(): String =
    "query StaffPage(\$id: Int, \$page: Int) { Staff(id: \$id) { id name { full native } staffMedia(page: \$page, perPage: 25) { pageInfo { hasNextPage } nodes { id title { romaji english } } } } }"

  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, withDefaultValues: Boolean) {
    writer.name("id")
    IntAdapter.toJson(writer, customScalarAdapters, id)
    writer.name("page")
    // page goes to staffMedia(page:), not to Staff, so it pages through the media list of this one
    // staff member.
    IntAdapter.toJson(writer, customScalarAdapters, page)
  }

  override fun rootField(): CompiledField = CompiledField.Builder("data", ObjectType.Builder("Query").build()).build()

  override fun name(): String = "StaffPage"

  data class Data(val staff: Staff?) : Query.Data

  data class Staff(val id: Int, val name: Name?, val staffMedia: StaffMedia?)

  data class Name(val full: String?, val native: String?)

  data class StaffMedia(val pageInfo: PageInfo?, val nodes: List<MediaSummary?>?)

  /**
   * This nested PageInfo takes precedence over anilist.model.PageInfo inside the class body, so an
   * unqualified PageInfo here means this one.
   */
  data class PageInfo(val hasNextPage: Boolean?)

  object DataAdapter : Adapter<Data> {
    private val NAMES = listOf("Staff")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Data {
      var staff: Staff? = null
      while (reader.selectName(NAMES) == 0) {
        staff = StaffAdapter.obj(false).nullable().fromJson(reader, customScalarAdapters)
      }
      return Data(staff)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Data) {
      writer.name("Staff")
      StaffAdapter.obj(false).nullable().toJson(writer, customScalarAdapters, value.staff)
    }
  }

  object StaffAdapter : Adapter<Staff> {
    private val NAMES = listOf("id", "name", "staffMedia")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Staff {
      var id: Int? = null
      var name: Name? = null
      var staffMedia: StaffMedia? = null
      // Accepts the three Staff keys in any order, storing each matched field, and breaks once
      // selectName returns a value outside 0..2.
      while (true) {
        when (reader.selectName(NAMES)) {
          // IntAdapter is non-nullable, so a JSON null id fails here instead of reaching
          // missingField.
          0 -> id = IntAdapter.fromJson(reader, customScalarAdapters)
          1 -> name = NameAdapter.obj(false).nullable().fromJson(reader, customScalarAdapters)
          2 -> staffMedia = StaffMediaAdapter.obj(false).nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // A reply with no id key leaves id null, and missingField then throws instead of building a
      // Staff. name and staffMedia may simply stay null.
      return Staff(id ?: missingField(reader, "id"), name, staffMedia)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Staff) {
      writer.name("id")
      IntAdapter.toJson(writer, customScalarAdapters, value.id)
      writer.name("name")
      NameAdapter.obj(false).nullable().toJson(writer, customScalarAdapters, value.name)
      writer.name("staffMedia")
      // toJson always writes id, name and staffMedia in this order, writing explicit nulls for
      // absent parts.
      StaffMediaAdapter.obj(false).nullable().toJson(writer, customScalarAdapters, value.staffMedia)
    }
  }

  object NameAdapter : Adapter<Name> {
    private val NAMES = listOf("full", "native")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Name {
      var full: String? = null
      var native: String? = null
      while (true) {
        when (reader.selectName(NAMES)) {
          // NullableStringAdapter turns JSON null into null, so a staff member with no native name
          // still parses.
          0 -> full = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          1 -> native = NullableStringAdapter.fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      return Name(full, native)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Name) {
      writer.name("full")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.full)
      writer.name("native")
      NullableStringAdapter.toJson(writer, customScalarAdapters, value.native)
    }
  }

  object StaffMediaAdapter : Adapter<StaffMedia> {
    private val NAMES = listOf("pageInfo", "nodes")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): StaffMedia {
      var pageInfo: PageInfo? = null
      var nodes: List<MediaSummary?>? = null
      while (true) {
        when (reader.selectName(NAMES)) {
          0 -> pageInfo = PageInfoAdapter.obj(false).nullable().fromJson(reader, customScalarAdapters)
          // Each node goes through MediaIdTitleAdapter, the adapter MediaSummariesQuery also uses,
          // so staff media come back in the same MediaSummary shape.
          1 -> nodes = MediaIdTitleAdapter.obj(false).nullable().list().nullable().fromJson(reader, customScalarAdapters)
          else -> break
        }
      }
      // Either part stays null when its key is missing. A null pageInfo gives no hasNextPage at
      // all, which is not the same as false.
      return StaffMedia(pageInfo, nodes)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: StaffMedia) {
      writer.name("pageInfo")
      PageInfoAdapter.obj(false).nullable().toJson(writer, customScalarAdapters, value.pageInfo)
      writer.name("nodes")
      MediaIdTitleAdapter.obj(false).nullable().list().nullable().toJson(writer, customScalarAdapters, value.nodes)
    }
  }

  object PageInfoAdapter : Adapter<PageInfo> {
    private val NAMES = listOf("hasNextPage")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): PageInfo {
      var hasNextPage: Boolean? = null
      // Read with a nullable adapter, so hasNextPage can come out as true, false or null.
      while (reader.selectName(NAMES) == 0) {
        hasNextPage = NullableBooleanAdapter.fromJson(reader, customScalarAdapters)
      }
      return PageInfo(hasNextPage)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: PageInfo) {
      writer.name("hasNextPage")
      // The key is written even when hasNextPage is null, as an explicit JSON null.
      NullableBooleanAdapter.toJson(writer, customScalarAdapters, value.hasNextPage)
    }
  }
}
