/*
 * Top-level suspend helpers that fetch optional enrichment for an Anime through an
 * EnrichmentSource, or update UI state and animations. Most return early, with null or nothing,
 * when disabled or when an input they need is missing.
 */
package app.fetch

import app.anilist.AniListTitleEnrichment
import app.anilist.Language
import app.anim.AnimatableLambda
import app.coroutines.TaskCoroutine
import app.details.AiringSeasonRef
import app.details.EnrichmentSource
import app.details.WarmupLambda
import app.graphics.BitmapWrapper
import app.library.model.Anime
import app.loader.LoadOptions
import app.manga.reader.ReaderIndexHolder
import app.media2.MediaKind
import app.media2.TmdbEnrichment
import app.player.SerializerProvider
import app.state.MutableState2
import app.ui.Animatable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import theme.IndicatorMotion

/**
 * Waits briefly, measures the loaded bitmap on the default dispatcher and updates
 * [pagerState]; between the two thresholds the current value is kept.
 */
suspend fun syncLoadState(
    enabled: Boolean,
    loadState: LoadOptions,
    holder: ReaderIndexHolder,
    pagerState: MutableState2,
) {
    if (!enabled) return
    // Cancelling the caller during this pause skips loading entirely.
    delay(320)
    // A loading failure or a null bitmap ends the call without touching pagerState.
    val wrapper = try {
        loadState.loadBitmap() as BitmapWrapper?
    } catch (_: Throwable) {
        null
    } ?: return
    // The measurement runs off the calling thread; a null result also leaves state unchanged.
    val average = withContext(Dispatchers.Default, TaskCoroutine(wrapper, holder, null, 8)) as Float?
        ?: return
    val current = pagerState.getValue() as Boolean
    pagerState.setValue(
        when {
            // Two separate thresholds keep small changes from flipping the value: 0.6 sets true,
            // 0.4 sets false.
            average > 0.58f -> true
            average < 0.42f -> false
            else -> current
        },
    )
}

suspend fun refreshAnime(
    source: EnrichmentSource,
    anime: Anime,
    language: Language,
    airingSeason: AiringSeasonRef?,
    isAnimeTime: Boolean,
): Any? = source.refresh(anime, language, airingSeason, isAnimeTime)

suspend fun fetchSources(
    airingSeason: MediaKind?,
    anime: Anime,
    source: EnrichmentSource,
    language: Language,
    isAnimeTime: Boolean,
): TmdbEnrichment? {
    // Both the kind and the anime's TMDB id are required; if either is missing, null is returned
    // without calling the source.
    val kind = airingSeason ?: return null
    val tmdbId = anime.tmdbId ?: return null
    return source.fetchTmdb(kind, tmdbId, language, isAnimeTime)
}

suspend fun loadAniListTitle(
    enabled: Boolean,
    airingSeason: AiringSeasonRef?,
    anime: Anime,
    source: EnrichmentSource,
    holder: SerializerProvider,
): AniListTitleEnrichment? {
    if (!enabled) return null
    // The id from airingSeason takes precedence over the anime's own.
    val anilistId = airingSeason?.anilistId ?: anime.anilistId ?: return null
    return source.fetchCached(
        source.store,
        anilistId,
        holder,
        WarmupLambda(source, anilistId, null, 1),
    )
}

suspend fun resetAndToggle(
    scope: CoroutineScope,
    enabled: Boolean,
    pageCount: Animatable,
    pagerState: Animatable,
    open: MutableState2,
) {
    if (!enabled) return
    // The launched animation runs concurrently; this function does not wait for it.
    scope.launch(block = AnimatableLambda(5, pagerState, null))
    // The callback held in open runs only after this spring animation finishes, and is skipped if
    // the coroutine is cancelled first.
    pageCount.animateTo(1f, IndicatorMotion.springWithPeriod(1f, 160))
    (open.getValue() as () -> Unit).invoke()
}
