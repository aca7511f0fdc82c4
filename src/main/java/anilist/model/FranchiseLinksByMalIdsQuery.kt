package anilist.model

import app.graphql.Adapters
import app.graphql.IntParameter
import app.graphql.ReadOnlySource
import app.graphql.Response2
import app.media.adapter.PageDataAdapter3
import app.ui.util.CompiledDocument
import json.JsonWriter

data class FranchiseLinksByMalIdsQuery(
  val idsMal: IntParameter,
  val page: IntParameter,
  val perPage: IntParameter,
) : ReadOnlySource {
  override fun document(): CompiledDocument = Adapters.document(PageDataAdapter3, false)

  /**
   * Fixed hash tied to this query text; change both together.
   */
  override fun id(): String = "6f1905ea0935d0472744e607060432ec71bd3cdfa3dc0f346013c0d4bacc32f9"

  /**
   * Same fragment as FranchiseLinksByIds but filters by MyAnimeList ids through idMal_in instead
   * of AniList ids.
   */
  override fun queryText(): String =
    "query FranchiseLinksByMalIds(\$idsMal: [Int], \$page: Int, \$perPage: Int) { Page(page: \$page, perPage: \$perPage) { media(idMal_in: \$idsMal, type: ANIME) { __typename ...FranchiseLinkFields } } }  fragment FranchiseLinkFields on Media { id idMal relations { edges { relationType(version: 2) node { id idMal type } } } }"

  override fun serializeVariables(
    writer: JsonWriter,
    customScalarAdapters: Response2,
    withDefaults: Boolean,
  ) {
    // The key must stay idsMal to match the $idsMal declaration; page and perPage follow the same
    // rule.
    writer.name("idsMal")
    Adapters.notNull(Adapters.nullable(Adapters.list(Adapters.intAdapter))).write(writer, customScalarAdapters, idsMal)
    writer.name("page")
    Adapters.notNull(Adapters.intAdapter).write(writer, customScalarAdapters, page)
    writer.name("perPage")
    Adapters.notNull(Adapters.intAdapter).write(writer, customScalarAdapters, perPage)
  }

  override fun name(): String = "FranchiseLinksByMalIds"

  companion object
}
