package anilist.model

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Fragment
import com.apollographql.apollo.api.IntAdapter
import com.apollographql.apollo.api.NullableIntAdapter
import com.apollographql.apollo.api.ObjectType
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.StringAdapter
import com.apollographql.apollo.api.list
import com.apollographql.apollo.api.missingField
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

/**
 * Score distribution of one anime; AniListRemoteSource.fetchAnimeStats maps each bucket through
 * its AnimeStatsRating fragment.
 */
data class AnimeStatsQuery(
  val id: Int,
) : Query<AnimeStatsQuery.Data> {
  override fun adapter(): Adapter<Data> = DataAdapter.obj(false)

  override fun id(): String = "922cb0c0cc8c60018b16b9f2f40200fa2e12eeca461bd7cf6d22638b906eec3c"

  override fun document(): String =
    "query AnimeStats(\$id: Int!) { Media(id: \$id, type: ANIME) { stats { scoreDistribution { __typename ...AnimeStatsRating } } } }  fragment AnimeStatsRating on ScoreDistribution { score amount }"

  override fun serializeVariables(
    writer: JsonWriter,
    customScalarAdapters: CustomScalarAdapters,
    withDefaultValues: Boolean,
  ) {
    writer.name("id")
    IntAdapter.toJson(writer, customScalarAdapters, id)
  }

  override fun rootField(): CompiledField = CompiledField.Builder("data", ObjectType.Builder("Query").build()).build()

  override fun name(): String = "AnimeStats"

  data class Data(val media: Media?) : Query.Data

  data class Media(val stats: Stats?)

  data class Stats(val scoreDistribution: List<ScoreDistribution?>?)

  data class ScoreDistribution(val __typename: String, val animeStatsRating: AnimeStatsRating)

  /** One bucket of the distribution: a score step and how many users gave it. */
  data class AnimeStatsRating(val score: Int?, val amount: Int?) : Fragment.Data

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
    private val NAMES = listOf("stats")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Media {
      var stats: Stats? = null
      while (reader.selectName(NAMES) == 0) {
        stats = StatsAdapter.obj(false).nullable().fromJson(reader, customScalarAdapters)
      }
      return Media(stats)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Media) {
      writer.name("stats")
      StatsAdapter.obj(false).nullable().toJson(writer, customScalarAdapters, value.stats)
    }
  }

  object StatsAdapter : Adapter<Stats> {
    private val NAMES = listOf("scoreDistribution")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): Stats {
      var scoreDistribution: List<ScoreDistribution?>? = null
      while (reader.selectName(NAMES) == 0) {
        scoreDistribution = ScoreDistributionAdapter.obj(true).nullable().list().nullable()
          .fromJson(reader, customScalarAdapters)
      }
      return Stats(scoreDistribution)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: Stats) {
      writer.name("scoreDistribution")
      ScoreDistributionAdapter.obj(true).nullable().list().nullable()
        .toJson(writer, customScalarAdapters, value.scoreDistribution)
    }
  }

  /** Merged adapter: __typename is read first, then the fragment's fields from the same object. */
  object ScoreDistributionAdapter : Adapter<ScoreDistribution> {
    private val NAMES = listOf("__typename")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): ScoreDistribution {
      var typename: String? = null
      while (reader.selectName(NAMES) == 0) {
        typename = StringAdapter.fromJson(reader, customScalarAdapters)
      }
      reader.rewind()
      val rating = AnimeStatsRatingAdapter.fromJson(reader, customScalarAdapters)
      return ScoreDistribution(typename ?: missingField(reader, "__typename"), rating)
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: ScoreDistribution) {
      writer.name("__typename")
      StringAdapter.toJson(writer, customScalarAdapters, value.__typename)
      AnimeStatsRatingAdapter.toJson(writer, customScalarAdapters, value.animeStatsRating)
    }
  }

  object AnimeStatsRatingAdapter : Adapter<AnimeStatsRating> {
    private val NAMES = listOf("score", "amount")

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): AnimeStatsRating {
      var score: Int? = null
      var amount: Int? = null
      while (true) {
        when (reader.selectName(NAMES)) {
          0 -> score = NullableIntAdapter.fromJson(reader, customScalarAdapters)
          1 -> amount = NullableIntAdapter.fromJson(reader, customScalarAdapters)
          else -> return AnimeStatsRating(score, amount)
        }
      }
    }

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: AnimeStatsRating) {
      writer.name("score")
      NullableIntAdapter.toJson(writer, customScalarAdapters, value.score)
      writer.name("amount")
      NullableIntAdapter.toJson(writer, customScalarAdapters, value.amount)
    }
  }

  companion object
}
