/*
 * Builds a paged GraphQL query that fetches anime by a list of ids. Through the
 * FranchiseLinkFields fragment it returns each anime's id, idMal and relation edges, each with a
 * relation type and the linked node's id, idMal and type. serializeVariables writes ids, page and
 * perPage in that order, and RootPageAdapter decodes the reply into IdsData.
 */
package anilist.model

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.ObjectType
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.NullableIntAdapter
import com.apollographql.apollo.api.present
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.obj
import app.media.adapter.RootPageAdapter
import com.apollographql.apollo.api.json.JsonWriter

data class FranchiseLinksByIdsQuery(
  val ids: Optional.Present<List<Int?>?>,
  val page: Optional.Present<Int?>,
  val perPage: Optional.Present<Int?>,
) : Query<IdsData> {
  override fun adapter(): Adapter<IdsData> = RootPageAdapter.obj(false)

  override fun id(): String = "8bf0a6c71e313b322189f3fe7dfc99084d86f6a90010b52443fd1fc0e60e458f"

  /**
   * The fragment is requested with __typename, and relationType is asked for with version: 2.
   */
  override fun document(): String =
    "query FranchiseLinksByIds(\$ids: [Int], \$page: Int, \$perPage: Int) { Page(page: \$page, perPage: \$perPage) { media(id_in: \$ids, type: ANIME) { __typename ...FranchiseLinkFields } } }  fragment FranchiseLinkFields on Media { id idMal relations { edges { relationType(version: 2) node { id idMal type } } } }"

  override fun serializeVariables(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    withDefaults: Boolean,
  ) {
    writer.name("ids")
    // Read the adapter chain from the inside out: each element may be null, the list itself may be
    // null, and present() unwraps Optional.Present. So ids = [1, null] is written as [1,null], and
    // a null list is written as null.
    NullableIntAdapter.list().nullable().present().toJson(writer, customScalarAdapters, ids)
    // The caller sets page and perPage; both are always written, even when null.
    writer.name("page")
    NullableIntAdapter.present().toJson(writer, customScalarAdapters, page)
    writer.name("perPage")
    NullableIntAdapter.present().toJson(writer, customScalarAdapters, perPage)
  }

  override fun rootField(): CompiledField = CompiledField.Builder("data", ObjectType.Builder("Query").build()).build()

  override fun name(): String = "FranchiseLinksByIds"

  companion object
}
