/*
 * Exercises the generated AniList queries without a network: variablesJson writes a query's
 * variables the way a request would send them, and parse feeds a response's data object through
 * the query's generated adapter. Each test builds a query, compares its variables with an exact
 * JSON string, then reads hand-written responses and checks the typed fields, including null
 * fields, unknown enum values, fragments and the reads that must fail.
 */
package anilist.model

import app.airing.MediaNode
import app.empty.MediaStatus
import app.empty.MediaType2
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.Executable
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.json.BufferedSourceJsonReader
import com.apollographql.apollo.api.json.buildJsonString
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test

/**
 * The AniList queries against AniList-shaped responses: variables serialize as
 * the documents declare them, responses parse into the models, and a missing required field fails
 * the read.
 */
class AniListQueriesTest {

    /**
     * serializeVariables writes only the name/value pairs, so the object is opened and closed
     * here; a query with no variables yields "{}".
     */
    private fun <D : Executable.Data> Executable<D>.variablesJson(): String = buildJsonString {
        beginObject()
        serializeVariables(this, CustomScalarAdapters.Empty, false)
        endObject()
    }

    /**
     * The responses in these tests are the data object itself, without a "data" wrapper, read
     * straight by the operation's adapter.
     */
    private fun <D : Executable.Data> Executable<D>.parse(json: String): D =
        adapter().fromJson(BufferedSourceJsonReader(Buffer().writeUtf8(json)), CustomScalarAdapters.Empty)

    @Test
    fun viewerIdParsesAndRequiresTheId() {
        val query = ViewerIdQuery()
        // ViewerIdQuery has no variables, so its JSON is an empty object.
        assertEquals("{}", query.variablesJson())
        assertEquals(1234, query.parse("""{"Viewer":{"id":1234}}""").viewer?.viewerId)
        // A null Viewer is allowed by the model and reads as null instead of failing.
        assertNull(query.parse("""{"Viewer":null}""").viewer)
        // A Viewer object without its required id must throw, and the message must name the
        // missing field.
        try {
            query.parse("""{"Viewer":{}}""")
            fail("a Viewer without id must not parse")
        } catch (e: Exception) {
            assertTrue(e.message.orEmpty().contains("id"))
        }
    }

    @Test
    fun searchMediaPageWritesItsVariablesAndReadsThePage() {
        val query = SearchMediaPageQuery(
            Optional.Present("Frieren"), Optional.Present(1), Optional.Present(20), Optional.Present(MediaType2.ANIME),
        )
        // Present values are written under the document's names q, page, perPage and type, with
        // the enum written as its raw name.
        assertEquals("""{"q":"Frieren","page":1,"perPage":20,"type":"ANIME"}""", query.variablesJson())
        val data = query.parse(
            """{"Page":{"media":[{"id":154587,"title":{"romaji":"Sousou no Frieren","english":"Frieren"},
              "description":"d","type":"ANIME","status":"FINISHED","episodes":28,"coverImage":{"large":"https://img/x.jpg"},
              "averageScore":90,"genres":["Adventure","Drama"]}]}}""",
        )
        // Each !! fails the test if that level of the page came back null.
        val medium = data.page!!.media!!.single()!!
        assertEquals(154587, medium.id)
        assertEquals("Frieren", medium.title?.english)
        assertEquals(MediaStatus.FINISHED, medium.status)
        assertEquals(listOf("Adventure", "Drama"), medium.genres)
        assertEquals("https://img/x.jpg", medium.coverImage?.large)
    }

    @Test
    fun absentSearchTextIsNotSent() {
        // Absent leaves q out of the JSON entirely, while Present(null) writes type as an explicit
        // null.
        val query = SearchMediaPageQuery(Optional.Absent, Optional.Present(2), Optional.Present(10), Optional.Present(null))
        assertEquals("""{"page":2,"perPage":10,"type":null}""", query.variablesJson())
    }

    @Test
    fun episodeArtworkSendsOnlyThePresentId() {
        // With id Absent and idMal Present, only idMal is sent.
        assertEquals("""{"idMal":52991}""", EpisodeArtworkQuery(Optional.Absent, Optional.Present(52991)).variablesJson())
        val data = EpisodeArtworkQuery(Optional.Present(1), Optional.Absent).parse(
            """{"Media":{"id":1,"coverImage":{"extraLarge":"xl","large":"l"},
              "streamingEpisodes":[{"title":"Episode 1","thumbnail":"t","url":"u","site":"Crunchyroll"}]}}""",
        )
        assertEquals(1, data.media?.id)
        assertEquals("Episode 1", data.media?.streamingEpisodes?.single()?.title)
    }

    @Test
    fun episodeCheckReadsTheFragmentAndItsRelations() {
        // The media entries carry __typename, so the episodeCheckFields fragment is read from the
        // same object as the query fields.
        val query = EpisodeCheckByIdsQuery(Optional.Present(listOf(1, 2)), Optional.Present(1), Optional.Present(50))
        assertEquals("""{"ids":[1,2],"page":1,"perPage":50}""", query.variablesJson())
        val data = query.parse(
            """{"Page":{"pageInfo":{"hasNextPage":false},"media":[{"__typename":"Media","id":1,"idMal":5,
              "title":{"romaji":"R","english":null},"type":"ANIME","format":"TV","status":"RELEASING","episodes":12,
              "nextAiringEpisode":{"episode":4},"relations":{"edges":[{"relationType":"SEQUEL",
              "node":{"id":2,"type":"ANIME","format":"TV","status":"NOT_YET_RELEASED","episodes":null,"nextAiringEpisode":null}}]}}]}}""",
        )
        assertEquals(false, data.page?.pageInfo?.hasNextPage)
        val fields = data.page!!.media!!.single().episodeCheckFields
        assertEquals(1, fields.id)
        assertEquals(4, fields.nextAiringEpisode?.episode)
        val edge = fields.relations!!.edges!!.single()!!
        // relationType is compared by rawValue, the string AniList sent.
        assertEquals("SEQUEL", edge.relationType?.rawValue)
        // The relation's node is read as MediaNode, the type the fragment declares for it.
        assertEquals(2, (edge.node as MediaNode).id)
    }

    @Test
    fun anUnknownEnumValueReadsAsUnknown() {
        // format holds a value the schema does not list; it must read as UNKNOWN__ rather than
        // fail, while season's WINTER maps to its constant.
        val data = MediaByIdQuery(Optional.Present(7)).parse(
            """{"Media":{"id":7,"title":null,"description":null,"type":"ANIME","format":"SOMETHING_NEW","source":null,
              "status":null,"episodes":null,"season":"WINTER","seasonYear":2024,"startDate":null,"studios":null,
              "coverImage":null,"averageScore":null,"genres":null}}""",
        )
        assertEquals(app.empty.MediaFormat2.UNKNOWN__, data.media?.format)
        assertEquals(app.empty.Level.WINTER, data.media?.season)
    }

    @Test
    fun nullFieldsOfAMediumReadAsNull() {
        // Every nullable field is null here, and startDate has only a year, to check that none of
        // them fails the read.
        val details = MediaDetailQuery(9).parse(
            """{"Media":{"title":{"romaji":"R","english":null},"description":null,"coverImage":null,"type":"ANIME",
              "format":null,"source":null,"status":"NOT_YET_RELEASED","episodes":null,"season":null,"seasonYear":null,
              "studios":null,"nextAiringEpisode":null,"averageScore":null,"genres":null,"startDate":{"year":2026,"month":null,"day":null}}}""",
        ).media!!
        assertEquals("R", details.title?.romaji)
        assertNull(details.season)
        assertEquals(2026, details.startDate?.year)
        val trending = TrendingMediaQuery(Optional.Present(1), Optional.Present(20)).parse(
            """{"Page":{"media":[{"id":5,"title":{"romaji":"R","english":null},"description":null,"type":"ANIME",
              "status":"FINISHED","episodes":12,"coverImage":null,"averageScore":null,"genres":["Drama",null]}]}}""",
        ).page!!.media!!.single()!!
        assertNull(trending.title?.english)
        // A null inside the genres list is kept in place, not dropped.
        assertEquals(listOf("Drama", null), trending.genres)
    }

    @Test
    fun franchiseLinksReadTheFragmentByAniListAndMalIds() {
        // One response serves both franchise queries, because they share the franchiseLinkFields
        // fragment.
        val response = """{"Page":{"media":[{"__typename":"Media","id":1,"idMal":5,"relations":{"edges":[
              {"relationType":"PREQUEL","node":{"id":3,"idMal":7,"type":"ANIME"}}]}}]}}"""
        val byIds = FranchiseLinksByIdsQuery(Optional.Present(listOf(1)), Optional.Present(1), Optional.Present(50))
        assertEquals("""{"ids":[1],"page":1,"perPage":50}""", byIds.variablesJson())
        val fields = byIds.parse(response).page!!.media!!.single()!!.franchiseLinkFields
        assertEquals(5, fields.idMal)
        assertEquals(7, fields.relations!!.edges.single().node?.idMal)
        // A related title AniList gives no type reads with a null type.
        val untyped = byIds.parse(response.replace("\"type\":\"ANIME\"", "\"type\":null")).page!!.media!!.single()!!
        assertNull(untyped.franchiseLinkFields.relations!!.edges.single().node!!.type)
        // The query by MAL ids reads the same shape, and the fragment's id is still the AniList id
        // 1.
        val byMal = FranchiseLinksByMalIdsQuery(Optional.Present(listOf(5)), Optional.Present(1), Optional.Present(50))
        assertEquals(1, byMal.parse(response).page!!.media!!.single()!!.franchiseLinkFields.id)
    }

    @Test
    fun animeStatsParsesTheScoreDistribution() {
        val query = AnimeStatsQuery(21)
        assertEquals("""{"id":21}""", query.variablesJson())
        // Each bucket carries __typename, which the animeStatsRating fragment read requires.
        val data = query.parse("""{"Media":{"stats":{"scoreDistribution":[{"__typename":"ScoreDistribution","score":10,"amount":5},{"__typename":"ScoreDistribution","score":100,"amount":40}]}}}""")
        val ratings = data.media?.stats?.scoreDistribution.orEmpty().filterNotNull().map { it.animeStatsRating }
        assertEquals(listOf(AnimeStatsQuery.AnimeStatsRating(10, 5), AnimeStatsQuery.AnimeStatsRating(100, 40)), ratings)
        try {
            // The same bucket without __typename must throw; any exception passes, so the catch is
            // left empty.
            query.parse("""{"Media":{"stats":{"scoreDistribution":[{"score":10,"amount":5}]}}}""")
            fail("a bucket without __typename must fail the read")
        } catch (expected: Exception) {
        }
    }

    @Test
    fun mediaByIdsSerializesIdsAndPage() {
        val query = MediaByIdsQuery(listOf(1, 2), 1)
        assertEquals("""{"ids":[1,2],"page":1}""", query.variablesJson())
        // A null media list reads as null rather than as an empty list.
        assertNull(query.parse("""{"Page":{"media":null}}""").page?.media)
    }
}
