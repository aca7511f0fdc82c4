package app.titlesearch

import android.content.Context
import android.content.res.AssetManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.library.model.Anime
import app.library.model.toTitleIdentity
import app.wikidata.ResolvedTitle
import loading.ModelLoader
import ranking.MatchOptions
import app.binaryformat.IdType
import app.binaryformat.MediaType2 as MediaKind
import app.binaryformat.TitleExternalId
import app.binaryformat.TitleIdentity
import titledata.TitleModel
import java.util.concurrent.ConcurrentHashMap
import kotlin.LazyThreadSafetyMode

/**
 * On-device title matcher backed by the `titlematch/v1` asset model, loaded lazily once.
 * If the model isn't loadable the matcher is INERT: [resolveMatches] returns true
 * ("keep the candidate"), [persistItems] does nothing and [mergeResults] returns
 * the candidates unchanged.
 */
class TitleMatcher(context: Context) {

    @JvmField
    val assets: AssetManager = context.applicationContext.assets

    /** Yields the loaded model, or null when it can't be loaded. */
    @JvmField
    val lazyModel: Lazy<Any?> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        // A failure to load the model becomes null, which callers read as "model unavailable".
        runCatching { ModelLoader.load(assets, "titlematch/v1") }.getOrNull()
    }

    @JvmField
    val cache = ConcurrentHashMap<Any, Any>()

    suspend fun resolveMatches(item: Anime, source: ResolvedTitle): Boolean {
        // The first access may load the model from assets, so it runs on the IO dispatcher. Later
        // accesses return the cached value.
        val model = withContext(Dispatchers.IO) { lazyModel.value as TitleModel? }
            ?: return true   // inert: keep candidate
        val identity = item.toTitleIdentity()
        val kind = identity.kind
        val ids = source.ids
        // Alternative titles come first, then the main and original titles. Null titles are
        // dropped.
        val titles = source.altTitles + listOfNotNull(source.titleRu, source.titleEn)
        val externalIds = buildSet {
            // TMDB ids are only kept when positive. A missing or non-positive id adds nothing
            // rather than an empty id.
            val tmdbId = (if (kind == MediaKind.MOVIE) ids.tmdbMovie else ids.tmdbTv)?.takeIf { it > 0 }
            if (tmdbId != null) {
                add(
                    TitleExternalId(
                        if (kind == MediaKind.SERIES) IdType.TMDB_SERIES else IdType.TMDB_MOVIE,
                        tmdbId.toString()
                    )
                )
            }
            ids.imdb?.let { add(TitleExternalId(IdType.IMDB, it)) }
            ids.kinopoisk?.takeIf { it > 0 }?.let { add(TitleExternalId(IdType.KINOPOISK, it.toString())) }
        }
        val candidate = TitleIdentity(titles, identity.kind, externalIds)
        // Matching is CPU work, so it runs on the Default dispatcher rather than IO.
        return withContext(Dispatchers.Default) { model.isMatch(identity, candidate) }
    }

    suspend fun persistItems(items: List<Any?>, entries: List<Any?>) {
        val model = withContext(Dispatchers.IO) { lazyModel.value as TitleModel? }
            ?: return   // inert: persist no items
        // The shared cache is concurrent because persist may run from several coroutines at once.
        withContext(Dispatchers.Default) { model.persist(items, entries, cache) }
    }

    suspend fun mergeResults(identity: TitleIdentity, candidates: List<Any?>, options: MatchOptions): List<Any?> {
        val model = withContext(Dispatchers.IO) { lazyModel.value as TitleModel? }
            ?: return candidates   // inert: candidates unchanged
        return withContext(Dispatchers.Default) { model.rank(identity, candidates, options) }
    }
}
