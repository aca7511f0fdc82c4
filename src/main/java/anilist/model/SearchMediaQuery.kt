package anilist.model

import app.compat.CompatUtils
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.obj
import app.graphql.IntParameter
import app.graphql.ReadOnlySource
import app.media.adapter.MediaRefAdapter
import app.ui.util.CompiledDocument
import com.apollographql.apollo.api.json.JsonWriter

data class SearchMediaQuery(
  val q: CompatUtils,
) : ReadOnlySource {
  override fun document(): CompiledDocument = MediaRefAdapter.obj(false)

  /**
   * Fixed hash tied to this query text; change both together.
   */
  override fun id(): String = "9647dce47f08ed0488e12699483658ea3c2aa41450322ebc65d990fff69a22d3"

  /**
   * Media(search:) returns a single best match, not a list, so only one result comes back per
   * search.
   */
  override fun queryText(): String =
    "query SearchMedia(\$q: String) { Media(search: \$q, type: ANIME) { title { romaji english } description coverImage { extraLarge large } type format source status episodes season seasonYear studios(isMain: true) { nodes { name } } nextAiringEpisode { episode airingAt } averageScore genres startDate { year month day } } }"

  override fun serializeVariables(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    withDefaults: Boolean,
  ) {
    // The q variable is written only when q is an IntParameter; otherwise no variables are sent
    // and $q stays unset.
    if (q is IntParameter) {
      writer.name("q")
      StringAdapter.toJson(writer, customScalarAdapters, q)
    }
  }

  override fun name(): String = "SearchMedia"

  companion object
}
