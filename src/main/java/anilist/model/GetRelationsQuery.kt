package anilist.model

import app.media.adapter.MediaRefAdapter3
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.NullableIntAdapter
import com.apollographql.apollo.api.ObjectType
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj

/**
 * One anime by AniList id or, without one, by MAL id, with its relations read through the FranchiseLinkFields
 * fragment (AniListRemoteSource.fetchRelatedMedia).
 */
data class GetRelationsQuery(
  val id: Int?,
  val idMal: Int?,
) : Query<GetRelationsQuery.Data> {
  override fun adapter(): Adapter<Data> = DataAdapter.obj(false)

  override fun id(): String = "45a7054a4b94b78bfd3de87b7dd738ae26eda6c0b4c7390809fd1a9cab27b22a"

  override fun document(): String =
    "query GetRelations(\$id: Int, \$idMal: Int) { Media(id: \$id, idMal: \$idMal, type: ANIME) { __typename ...FranchiseLinkFields } }  fragment FranchiseLinkFields on Media { id idMal relations { edges { relationType(version: 2) node { id idMal type } } } }"

  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, withDefaultValues: Boolean) {
    writer.name("id")
    NullableIntAdapter.toJson(writer, customScalarAdapters, id)
    writer.name("idMal")
    NullableIntAdapter.toJson(writer, customScalarAdapters, idMal)
  }

  override fun rootField(): CompiledField = CompiledField.Builder("data", ObjectType.Builder("Query").build()).build()

  override fun name(): String = "GetRelations"

  data class Data(val media: FranchiseMedium?) : Query.Data

  object DataAdapter : Adapter<Data> {
    private val NAMES = listOf("Media")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Data {
      var media: FranchiseMedium? = null
      while (reader.selectName(NAMES) == 0) {
        media = MediaRefAdapter3.obj(true).nullable().fromJson(reader, customScalarAdapters)
      }
      return Data(media)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Data) {
      writer.name("Media")
      MediaRefAdapter3.obj(true).nullable().toJson(writer, customScalarAdapters, value.media)
    }
  }
}
