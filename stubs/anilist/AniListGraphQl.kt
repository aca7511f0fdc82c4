/*
 * Serves AniList-shaped GraphQL over the fixed titles of data.json. It differs from AniList in two
 * ways: every answer, errors included, comes back with HTTP 200, and any bearer token signs in as
 * the one viewer of that file.
 */
package stubs.anilist

import com.google.gson.GsonBuilder
import com.google.gson.ToNumberPolicy
import com.google.gson.reflect.TypeToken
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpHandler
import graphql.ExecutionInput
import graphql.GraphQL
import graphql.GraphqlErrorBuilder
import graphql.execution.DataFetcherResult
import graphql.schema.DataFetcher
import graphql.schema.DataFetchingEnvironment
import graphql.schema.idl.RuntimeWiring
import graphql.schema.idl.SchemaGenerator
import graphql.schema.idl.SchemaParser
import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import stubs.StubServer

/**
 * Stands in for the AniList GraphQL API (https://graphql.anilist.co), which the app's Apollo client and its Ktor
 * clients call with the documents of the *Query.kt files and SaveMediaListEntryMutation.kt under src/main/java/anilist/model.
 * Each request is executed by graphql-java against stubs/anilist/schema.graphqls over the titles of
 * stubs/anilist/data.json: Media and Page.media filter them by the request's own arguments (id, idMal, id_in,
 * idMal_in, search, type), sort and page them; Viewer and the list mutation answer for the user of the data file
 * when the request carries an Authorization header, and SaveMediaListEntry keeps the entry in memory for
 * MediaListCollection to return.
 */
class AniListGraphQl : HttpHandler {
    private val gson = GsonBuilder().serializeNulls().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create()
    private val data: Map<String, Any?> = gson.fromJson(resource("data.json"), object : TypeToken<Map<String, Any?>>() {}.type)

    @Suppress("UNCHECKED_CAST")
    private val media: List<Map<String, Any?>> = data["media"] as List<Map<String, Any?>>
    private val byId: Map<Int, Map<String, Any?>> = media.associateBy { it["id"].int()!! }

    @Suppress("UNCHECKED_CAST")
    private val viewer: Map<String, Any?> = data["viewer"] as Map<String, Any?>

    /** List entries by (userId, mediaId); the mutation adds and changes them. */
    private val entries = ConcurrentHashMap<Pair<Int, Int>, MutableMap<String, Any?>>()
    private val nextEntryId = AtomicInteger(1)

    private val graphQl: GraphQL

    init {
        @Suppress("UNCHECKED_CAST")
        for (entry in data["lists"] as List<Map<String, Any?>>) {
            val copy = entry.toMutableMap()
            entries[copy["userId"].int()!! to copy["mediaId"].int()!!] = copy
            nextEntryId.getAndUpdate { maxOf(it, copy["id"].int()!! + 1) }
        }
        val registry = SchemaParser().parse(resource("schema.graphqls"))
        val wiring = RuntimeWiring.newRuntimeWiring()
            .type("Query") {
                it.dataFetcher("Media", DataFetcher(::mediaOne))
                    .dataFetcher("Page", DataFetcher(::page))
                    .dataFetcher("MediaListCollection", DataFetcher(::listCollection))
                    .dataFetcher("Viewer", DataFetcher(::viewer))
            }
            .type("Mutation") { it.dataFetcher("SaveMediaListEntry", DataFetcher(::saveEntry)) }
            .type("Media") {
                it.dataFetcher("relations", DataFetcher(::relations))
                    .dataFetcher("studios", DataFetcher(::studios))
                    .dataFetcher("recommendations", DataFetcher(::recommendations))
            }
            .type("MediaList") { it.dataFetcher("media", DataFetcher { env -> byId[env.getSource<Map<String, Any?>>()!!["mediaId"].int()] }) }
            .build()
        graphQl = GraphQL.newGraphQL(SchemaGenerator().makeExecutableSchema(registry, wiring)).build()
    }

    override fun handle(exchange: HttpExchange) {
        val request: Map<String, Any?> = when (exchange.requestMethod) {
            "POST" -> gson.fromJson(exchange.requestBody.reader(Charsets.UTF_8).readText(), object : TypeToken<Map<String, Any?>>() {}.type)
            "GET" -> queryParameters(exchange.requestURI.rawQuery).mapValues { (key, value) ->
                if (key == "variables" || key == "extensions") gson.fromJson(value, Map::class.java) else value
            }
            else -> return StubServer.respond(exchange, 405, "text/plain", "GraphQL takes GET or POST")
        }
        val query = request["query"] as? String
            ?: return StubServer.respond(exchange, 400, "application/json", gson.toJson(mapOf("errors" to listOf(mapOf("message" to "Must provide query string.")))))
        @Suppress("UNCHECKED_CAST")
        val input = ExecutionInput.newExecutionInput()
            .query(query)
            .operationName(request["operationName"] as? String)
            .variables((request["variables"] as? Map<String, Any?>).orEmpty())
            .graphQLContext(mapOf(AUTHORIZATION to (exchange.requestHeaders.getFirst("Authorization") ?: "")))
            .build()
        // The status is always 200, with any errors only in the body; AniList itself answers a
        // Media it cannot find with HTTP 404.
        StubServer.respond(exchange, 200, "application/json", gson.toJson(graphQl.execute(input).toSpecification()))
    }

    // --- Query ---

    private fun mediaOne(env: DataFetchingEnvironment): Any? {
        val found = select(env.arguments).firstOrNull()
        return found ?: DataFetcherResult.newResult<Any?>().error(GraphqlErrorBuilder.newError(env).message("Not Found.").build()).build()
    }

    private fun page(env: DataFetchingEnvironment): Map<String, Any?> {
        val page = (env.getArgument<Int>("page") ?: 1).coerceAtLeast(1)
        val perPage = (env.getArgument<Int>("perPage") ?: 50).coerceIn(1, 50)
        // Page.pageInfo tells about the media selection beside it, so both are worked out here from its arguments.
        val mediaArguments = env.selectionSet.getFields("media").firstOrNull()?.arguments.orEmpty()
        val all = select(mediaArguments)
        val total = all.size
        return mapOf(
            "pageInfo" to mapOf(
                "total" to total, "perPage" to perPage, "currentPage" to page,
                "lastPage" to maxOf(1, (total + perPage - 1) / perPage), "hasNextPage" to (page * perPage < total),
            ),
            "media" to all.drop((page - 1) * perPage).take(perPage),
        )
    }

    private fun viewer(env: DataFetchingEnvironment): Any? =
        if (signedIn(env)) viewer else unauthorized(env)

    private fun listCollection(env: DataFetchingEnvironment): Any? {
        // A userName is matched only against the data file's viewer, so any other name gives "User
        // not found"; AniList looks up any user by name.
        val userId = env.getArgument<Int>("userId")
            ?: if (env.getArgument<String>("userName") == viewer["name"]) viewer["id"].int() else null
            ?: return DataFetcherResult.newResult<Any?>().error(GraphqlErrorBuilder.newError(env).message("User not found").build()).build()
        val type = env.getArgument<String>("type")
        val mine = entries.values.filter { it["userId"].int() == userId && (type == null || byId[it["mediaId"].int()]?.get("type") == type) }
            .sortedBy { it["id"].int() }
        val chunk = env.getArgument<Int>("chunk")
        val perChunk = (env.getArgument<Int>("perChunk") ?: 500).coerceIn(1, 500)
        val shown = if (chunk == null) mine else mine.drop((chunk.coerceAtLeast(1) - 1) * perChunk).take(perChunk)
        val lists = shown.groupBy { it["status"] as String? }.map { (status, group) ->
            mapOf("name" to status?.lowercase()?.replaceFirstChar { it.uppercase() }, "status" to status, "entries" to group)
        }
        return mapOf(
            "lists" to lists,
            "user" to if (userId == viewer["id"].int()) viewer else null,
            "hasNextChunk" to (chunk != null && chunk.coerceAtLeast(1) * perChunk < mine.size),
        )
    }

    // --- Mutation ---

    private fun saveEntry(env: DataFetchingEnvironment): Any? {
        if (!signedIn(env)) return unauthorized(env)
        val userId = viewer["id"].int()!!
        val existing = env.getArgument<Int>("id")?.let { id -> entries.values.firstOrNull { it["id"].int() == id && it["userId"].int() == userId } }
        val mediaId = existing?.get("mediaId").int() ?: env.getArgument<Int>("mediaId")
        if (mediaId == null || mediaId !in byId) {
            return DataFetcherResult.newResult<Any?>().error(GraphqlErrorBuilder.newError(env).message("validation").build()).build()
        }
        val entry = entries.computeIfAbsent(userId to mediaId) {
            mutableMapOf("id" to nextEntryId.getAndIncrement(), "userId" to userId, "mediaId" to mediaId, "status" to "CURRENT", "progress" to 0)
        }
        synchronized(entry) {
            for (name in listOf("status", "progress", "score")) {
                if (env.containsArgument(name) && env.getArgument<Any?>(name) != null) entry[name] = env.getArgument<Any?>(name)
            }
            return entry.toMap()
        }
    }

    // --- Media fields kept by reference in the data file ---

    @Suppress("UNCHECKED_CAST")
    private fun relations(env: DataFetchingEnvironment): Map<String, Any?> {
        val edges = (env.getSource<Map<String, Any?>>()!!["relations"] as List<Map<String, Any?>>?).orEmpty()
            .mapNotNull { edge -> byId[edge["id"].int()]?.let { mapOf("id" to it["id"], "relationType" to edge["relationType"], "node" to it) } }
        return mapOf("edges" to edges, "nodes" to edges.map { it["node"] })
    }

    @Suppress("UNCHECKED_CAST")
    private fun studios(env: DataFetchingEnvironment): Map<String, Any?> {
        val all = (env.getSource<Map<String, Any?>>()!!["studios"] as List<Map<String, Any?>>?).orEmpty()
        val isMain = env.getArgument<Boolean>("isMain")
        return mapOf("nodes" to all.filter { isMain == null || it["isMain"] == isMain })
    }

    @Suppress("UNCHECKED_CAST")
    private fun recommendations(env: DataFetchingEnvironment): Map<String, Any?> {
        val source = env.getSource<Map<String, Any?>>()!!
        var all = (source["recommendations"] as List<Map<String, Any?>>?).orEmpty()
        when (env.getArgument<List<String>>("sort")?.firstOrNull()) {
            "RATING_DESC" -> all = all.sortedByDescending { it["rating"].int() ?: 0 }
            "RATING" -> all = all.sortedBy { it["rating"].int() ?: 0 }
            "ID_DESC" -> all = all.sortedByDescending { it["id"].int() }
            "ID" -> all = all.sortedBy { it["id"].int() }
        }
        val perPage = (env.getArgument<Int>("perPage") ?: 25).coerceIn(1, 50)
        val page = (env.getArgument<Int>("page") ?: 1).coerceAtLeast(1)
        val nodes = all.drop((page - 1) * perPage).take(perPage).map {
            mapOf("id" to it["id"], "rating" to it["rating"], "media" to source, "mediaRecommendation" to byId[it["mediaRecommendation"].int()])
        }
        return mapOf("nodes" to nodes)
    }

    // --- Selection by the request's arguments ---

    /** The titles that match [arguments] (null arguments match all), in the order of its sort or best match first. */
    @Suppress("UNCHECKED_CAST")
    private fun select(arguments: Map<String, Any?>): List<Map<String, Any?>> {
        val id = arguments["id"].int()
        val idMal = arguments["idMal"].int()
        val idIn = (arguments["id_in"] as List<Any?>?)?.mapNotNull { it.int() }
        val idMalIn = (arguments["idMal_in"] as List<Any?>?)?.mapNotNull { it.int() }
        val type = arguments["type"] as String?
        val search = (arguments["search"] as String?)?.trim()?.takeIf { it.isNotEmpty() }
        val found = media.filter { m ->
            (id == null || m["id"].int() == id) &&
                (idMal == null || m["idMal"].int() == idMal) &&
                (idIn == null || m["id"].int() in idIn) &&
                (idMalIn == null || m["idMal"].int() in idMalIn) &&
                (type == null || m["type"] == type) &&
                (search == null || searchRank(m, search) > 0)
        }
        val sort = (arguments["sort"] as List<String>?).orEmpty()
        val comparator = sort.mapNotNull { comparatorFor(it, search) }.reduceOrNull { a, b -> a.then(b) }
            ?: if (search != null) comparatorFor("SEARCH_MATCH", search)!! else compareBy { it["id"].int() }
        return found.sortedWith(comparator)
    }

    private fun comparatorFor(sort: String, search: String?): Comparator<Map<String, Any?>>? {
        val descending = sort.endsWith("_DESC")
        val key: (Map<String, Any?>) -> Comparable<*>? = when (sort.removeSuffix("_DESC")) {
            "ID" -> { m -> m["id"].int() }
            "TITLE_ROMAJI" -> { m -> title(m, "romaji") }
            "TITLE_ENGLISH" -> { m -> title(m, "english") }
            "TITLE_NATIVE" -> { m -> title(m, "native") }
            "TYPE" -> { m -> m["type"] as String? }
            "FORMAT" -> { m -> m["format"] as String? }
            "STATUS" -> { m -> m["status"] as String? }
            "START_DATE" -> { m -> startDate(m) }
            "SCORE" -> { m -> m["averageScore"].int() }
            "POPULARITY" -> { m -> m["popularity"].int() }
            "TRENDING" -> { m -> m["trending"].int() }
            "EPISODES" -> { m -> m["episodes"].int() }
            "DURATION" -> { m -> m["duration"].int() }
            // Best match first, then the more popular.
            "SEARCH_MATCH" -> return if (search == null) null else
                compareByDescending<Map<String, Any?>> { searchRank(it, search) }.thenByDescending { it["popularity"].int() ?: 0 }
            else -> return null
        }
        val ascending = compareBy(key)
        return if (descending) ascending.reversed() else ascending
    }

    /** 0 when no title holds every word of [search]; higher for a closer match (whole title, then its start). */
    private fun searchRank(m: Map<String, Any?>, search: String): Int {
        val wanted = search.lowercase()
        val words = wanted.split(Regex("\\s+"))
        return listOf("romaji", "english", "native").mapNotNull { title(m, it)?.lowercase() }.maxOfOrNull { title ->
            when {
                title == wanted -> 3
                title.startsWith(wanted) -> 2
                words.all { it in title } -> 1
                else -> 0
            }
        } ?: 0
    }

    @Suppress("UNCHECKED_CAST")
    private fun title(m: Map<String, Any?>, which: String): String? = (m["title"] as Map<String, Any?>?)?.get(which) as String?

    @Suppress("UNCHECKED_CAST")
    private fun startDate(m: Map<String, Any?>): Int? = (m["startDate"] as Map<String, Any?>?)?.let { date ->
        date["year"].int()?.let { it * 10000 + (date["month"].int() ?: 0) * 100 + (date["day"].int() ?: 0) }
    }

    /**
     * Any header value that starts with "Bearer " counts as signed in, whatever the token is;
     * AniList checks the token and answers for the user it belongs to, not one fixed viewer.
     */
    private fun signedIn(env: DataFetchingEnvironment): Boolean =
        env.graphQlContext.get<String>(AUTHORIZATION).orEmpty().startsWith("Bearer ")

    private fun unauthorized(env: DataFetchingEnvironment): Any =
        DataFetcherResult.newResult<Any?>().error(GraphqlErrorBuilder.newError(env).message("Invalid token").build()).build()

    private fun queryParameters(raw: String?): Map<String, String> = raw.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
        val (key, value) = (it.split('=', limit = 2) + "").take(2)
        URLDecoder.decode(key, Charsets.UTF_8) to URLDecoder.decode(value, Charsets.UTF_8)
    }

    companion object {
        const val HOST = "graphql.anilist.co"
        private const val AUTHORIZATION = "authorization"

        private fun resource(name: String): String =
            AniListGraphQl::class.java.getResource("/stubs/anilist/$name")!!.readText(Charsets.UTF_8)

        private fun Any?.int(): Int? = (this as? Number)?.toInt()
    }
}
