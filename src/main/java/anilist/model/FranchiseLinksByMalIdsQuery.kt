/*
 * Builds the same paged franchise-link query as the id-based one, but it filters with idMal_in on
 * MAL ids. serializeVariables writes idsMal, page and perPage in that order, and PageDataAdapter3
 * decodes the reply into MalData. The fragment text matches the id-based query, so both return the
 * same link fields per anime.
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
import app.media.adapter.PageDataAdapter3
import com.apollographql.apollo.api.json.JsonWriter

data class FranchiseLinksByMalIdsQuery(
  val idsMal: Optional.Present<List<Int?>?>,
  val page: Optional.Present<Int?>,
  val perPage: Optional.Present<Int?>,
) : Query<MalData> {
  override fun adapter(): Adapter<MalData> = PageDataAdapter3.obj(false)

  override fun id(): String = "6f1905ea0935d0472744e607060432ec71bd3cdfa3dc0f346013c0d4bacc32f9"

  /**
   * The variable name idsMal here must match the $idsMal used in the document string; the fragment
   * asks for relationType with version: 2.
   */
  override fun document(): String =
    "query FranchiseLinksByMalIds(\$idsMal: [Int], \$page: Int, \$perPage: Int) { Page(page: \$page, perPage: \$perPage) { media(idMal_in: \$idsMal, type: ANIME) { __typename ...FranchiseLinkFields } } }  fragment FranchiseLinkFields on Media { id idMal relations { edges { relationType(version: 2) node { id idMal type } } } }"

  override fun serializeVariables(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    withDefaults: Boolean,
  ) {
    writer.name("idsMal")
    // Each MAL id may be null and the list may be null; present() unwraps the wrapper, so idsMal =
    // [20, null] is written as [20,null].
    NullableIntAdapter.list().nullable().present().toJson(writer, customScalarAdapters, idsMal)
    // Page and perPage are always written; null values go out as JSON null.
    writer.name("page")
    NullableIntAdapter.present().toJson(writer, customScalarAdapters, page)
    writer.name("perPage")
    NullableIntAdapter.present().toJson(writer, customScalarAdapters, perPage)
  }

  override fun rootField(): CompiledField = CompiledField.Builder("data", ObjectType.Builder("Query").build()).build()

  override fun name(): String = "FranchiseLinksByMalIds"

  companion object
}
