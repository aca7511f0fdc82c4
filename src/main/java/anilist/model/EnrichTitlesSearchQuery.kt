/*
 * Builds a GraphQL query that searches anime by text and returns, for each match, its id, idMal
 * and romaji, English and native titles. Apollo calls serializeVariables to write q and perPage,
 * sends document(), and decodes the reply through PageDataAdapter into EnrichSearchData.
 */
package anilist.model

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.ObjectType
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.NullableIntAdapter
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.present
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.obj
import app.media.adapter.PageDataAdapter
import com.apollographql.apollo.api.json.JsonWriter

data class EnrichTitlesSearchQuery(
  val q: Optional.Present<String?>,
  val perPage: Optional.Present<Int?>,
) : Query<EnrichSearchData> {
  /**
   * The false argument to obj leaves the response unbuffered.
   */
  override fun adapter(): Adapter<EnrichSearchData> = PageDataAdapter.obj(false)

  override fun id(): String = "223aa658597edfebef47347cecd86ef365072d4b04f50b75a619dc7ace20fc86"

  /**
   * The page is fixed to 1, so perPage alone sets how many matches come back; type is fixed to
   * ANIME.
   */
  override fun document(): String =
    "query EnrichTitlesSearch(\$q: String, \$perPage: Int) { Page(page: 1, perPage: \$perPage) { media(search: \$q, type: ANIME) { id idMal title { romaji english native } } } }"

  override fun serializeVariables(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    withDefaults: Boolean,
  ) {
    // Both variables are always written because the fields are Optional.Present; a null q or
    // perPage is sent as JSON null, not left out.
    writer.name("q")
    NullableStringAdapter.present().toJson(writer, customScalarAdapters, q)
    writer.name("perPage")
    NullableIntAdapter.present().toJson(writer, customScalarAdapters, perPage)
  }

  override fun rootField(): CompiledField = CompiledField.Builder("data", ObjectType.Builder("Query").build()).build()

  override fun name(): String = "EnrichTitlesSearch"

  companion object
}
