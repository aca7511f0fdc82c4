/*
 * Builds a GraphQL query that finds one anime by search text and returns its display details.
 * These are titles, description, cover sizes, type, format, source, status, episodes, season, main
 * studios, next airing episode, average score, genres and start date. Apollo writes q through
 * serializeVariables, and MediaRefAdapter decodes the reply into MediaRef<MediaDetails>.
 */
package anilist.model

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.ObjectType
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.NullableStringAdapter
import com.apollographql.apollo.api.present
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.obj
import app.media.adapter.MediaRefAdapter
import com.apollographql.apollo.api.json.JsonWriter

data class SearchMediaQuery(
  val q: Optional<String?>,
) : Query<MediaRef<MediaDetails>> {
  override fun adapter(): Adapter<MediaRef<MediaDetails>> = MediaRefAdapter.obj(false)

  override fun id(): String = "9647dce47f08ed0488e12699483658ea3c2aa41450322ebc65d990fff69a22d3"

  /**
   * Media here is singular, so the server returns one match, not a page; studios is filtered with
   * isMain: true, so only the names of main studios come back.
   */
  override fun document(): String =
    "query SearchMedia(\$q: String) { Media(search: \$q, type: ANIME) { title { romaji english } description coverImage { extraLarge large } type format source status episodes season seasonYear studios(isMain: true) { nodes { name } } nextAiringEpisode { episode airingAt } averageScore genres startDate { year month day } } }"

  override fun serializeVariables(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    withDefaults: Boolean,
  ) {
    // q is a plain Optional here. When it is Absent, the variable is left out of the JSON
    // entirely, so the server sees $q unset. When it is Present with null, it is written as JSON
    // null.
    if (q is Optional.Present) {
      writer.name("q")
      NullableStringAdapter.present().toJson(writer, customScalarAdapters, q)
    }
  }

  override fun rootField(): CompiledField = CompiledField.Builder("data", ObjectType.Builder("Query").build()).build()

  override fun name(): String = "SearchMedia"

  companion object
}
