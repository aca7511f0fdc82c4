/*
 * Requests up to 25 recommendations for one media id, sorted by rating from highest to lowest. For
 * each recommended media it asks for the id, titles, description, type, status, episodes, cover,
 * score and genres. The document aliases recommendations.nodes as "media", so the reply path is
 * Media → recommendations → media. Three nested adapters mirror that path: DataAdapter reads
 * "Media", MediaAdapter reads "recommendations", and RecommendationsAdapter reads the aliased
 * array, passing each element through RecommendationAdapter into a RecommendationNode. Unlike the
 * other queries here, the Media lookup carries no type: ANIME filter.
 */
package anilist.model

import app.media.adapter.RecommendationAdapter
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.ObjectType
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj

/**
 * The best-rated recommendations of one anime; the recommendation nodes come under the alias "media" and are
 * read through RecommendationAdapter, as RecommendationsBatchQuery's are (AniListRemoteSource.fetchRecommendations).
 */
data class RecommendationsQuery(
  val mediaId: Int,
) : Query<RecommendationsQuery.Data> {
  override fun adapter(): Adapter<Data> = DataAdapter.obj(false)

  override fun id(): String = "16fd52fa734ca7f0a963ab05176417872390b01231daa5f9c59d755caad686f7"

  /**
   * The adapters match JSON keys by response name, so the "media" alias is what
   * RecommendationsAdapter's NAMES must hold. Renaming the alias without changing NAMES would stop
   * the nodes from being read into media.
   */
  override fun document(): String =
    "query Recommendations(\$mediaId: Int) { Media(id: \$mediaId) { recommendations(sort: [RATING_DESC], perPage: 25) { media: nodes { rating mediaRecommendation { id title { romaji english } description type status episodes coverImage { large } averageScore genres } } } } }"

  override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, withDefaultValues: Boolean) {
    writer.name("mediaId")
    IntAdapter.toJson(writer, customScalarAdapters, mediaId)
  }

  override fun rootField(): CompiledField = CompiledField.Builder("data", ObjectType.Builder("Query").build()).build()

  override fun name(): String = "Recommendations"

  /**
   * Every level is nullable, so a missing Media, recommendations or node list reaches the caller
   * as null at that level rather than as an error.
   */
  data class Data(val media: Media?) : Query.Data

  data class Media(val recommendations: Recommendations?)

  data class Recommendations(val media: List<RecommendationNode?>?)

  object DataAdapter : Adapter<Data> {
    private val NAMES = listOf("Media")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Data {
      var media: Media? = null
      while (reader.selectName(NAMES) == 0) {
        media = MediaAdapter.obj(false).nullable().fromJson(reader, customScalarAdapters)
      }
      return Data(media)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Data) {
      writer.name("Media")
      MediaAdapter.obj(false).nullable().toJson(writer, customScalarAdapters, value.media)
    }
  }

  object MediaAdapter : Adapter<Media> {
    private val NAMES = listOf("recommendations")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Media {
      var recommendations: Recommendations? = null
      while (reader.selectName(NAMES) == 0) {
        recommendations = RecommendationsAdapter.obj(false).nullable().fromJson(reader, customScalarAdapters)
      }
      return Media(recommendations)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Media) {
      writer.name("recommendations")
      RecommendationsAdapter.obj(false).nullable().toJson(writer, customScalarAdapters, value.recommendations)
    }
  }

  object RecommendationsAdapter : Adapter<Recommendations> {
    /**
     * Holds the alias rather than the schema field "nodes", because the reply is keyed by the
     * alias.
     */
    private val NAMES = listOf("media")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Recommendations {
      var media: List<RecommendationNode?>? = null
      while (reader.selectName(NAMES) == 0) {
        // Null nodes stay as null entries, and the list keeps the order the server sent, which is
        // RATING_DESC.
        media = RecommendationAdapter.obj(false).nullable().list().nullable().fromJson(reader, customScalarAdapters)
      }
      return Recommendations(media)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Recommendations) {
      writer.name("media")
      RecommendationAdapter.obj(false).nullable().list().nullable().toJson(writer, customScalarAdapters, value.media)
    }
  }
}
