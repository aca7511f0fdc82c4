package app.episodes

import android.view.View
import app.actions.ViewBoundAction
import app.actions.ViewModelAction
import app.actions.StateSetter
import app.handlers.AnimeAction
import app.library.model.Anime
import app.library.model.WatchStatus
import app.manga.reader.ChapterListPage
import app.palette.ColorPalette
import app.playback.sync.TitleTrackingState
import app.rating.UserScoreState
import kotlinx.coroutines.CoroutineScope

/**
 * Content for each pager page: page 0 shows details, every other page shows either the chapter
 * list or seasons.
 */
class PagerPageContent(
    @JvmField val anime: Anime,
    @JvmField val source: String,
    @JvmField val showExtras: Boolean,
    @JvmField val viewModel: AnimeDetailViewModel,
    @JvmField val view: View,
    @JvmField val scope: CoroutineScope,
    @JvmField val pagerState: n0.e0_2,
    @JvmField val useCompactPage: Boolean,
    @JvmField val seasonViewModel: SeasonViewModel?,
    @JvmField val scoreState: o1.c3_2,
    @JvmField val uiState: o1.c3_2,
    @JvmField val paletteState: o1.e1,
    @JvmField val tagsState: o1.c3_2,
    @JvmField val episodesState: o1.c3_2,
    @JvmField val trackingState: o1.c3_2,
    @JvmField val watchStatusState: o1.c3_2,
    @JvmField val firstFlagState: o1.e1,
    @JvmField val secondFlagState: o1.e1,
    @JvmField val thirdFlagState: o1.e1
) : Function4<Any?, Any?, Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Any? {
        val anime = this.anime
        val externalId = anime.externalId
        val viewModel = this.viewModel
        val titleEnrichment = viewModel.titleEnrichment
        val pagerScope = p1 as n0.x_2
        val page = p2 as Int
        val composer = p3 as o1.j0_2
        var changed = p4 as Int
        // Only the page index is compared; the pager scope is never checked.
        if ((changed and 0x30) == 0) {
            changed = changed or (if (composer.d(page)) 32 else 16)
        }
        if (composer.S(changed and 1, (changed and 0x91) != 144)) {
            val source = this.source
            val showExtras = this.showExtras
            val paletteState: o1.c3_2 = this.paletteState
            val episodesState = this.episodesState
            val empty = o1.m.a
            if (page == 0) {
                composer.b0(911962485)
                val scoreState = this.scoreState
                val score = scoreState.value as UserScoreState
                // The user's own score replaces the catalogue score only when user scoring is
                // enabled and a score has been set.
                var displayScore = anime.score
                if (score.settings.enabled) {
                    val userScore = score.userScore
                    if (userScore != null) {
                        displayScore = userScore
                    }
                }
                val displayedAnime = anime.copy(score = displayScore)
                val uiState = this.uiState.value as UiState
                val palette = paletteState.value as ColorPalette
                // Titles are resolved only for entries with an external id; otherwise null is
                // passed on.
                val resolvedTitle = if (externalId != null) titleEnrichment.resolve(externalId) else null
                val tags = tagsState.value as List<*>
                val episodes = episodesState.value as List<*>
                val tracking = trackingState.value as TitleTrackingState
                val viewModelChanged = composer.h(viewModel)
                var refreshValue = composer.P()
                if (viewModelChanged || refreshValue === empty) {
                    refreshValue = ViewModelAction(viewModel, 15)
                    composer.l0(refreshValue)
                }
                val onRefresh = refreshValue as Function0<*>
                val view = this.view
                val viewChanged = composer.h(view)
                val scope = this.scope
                val viewOrScopeChanged = viewChanged or composer.h(scope)
                val pagerState = this.pagerState
                val firstScrollKeys = viewOrScopeChanged or composer.f(pagerState)
                var firstScrollValue = composer.P()
                if (firstScrollKeys || firstScrollValue === empty) {
                    // The three scroll actions share view, scope and pager state and differ only
                    // in their last argument, so each is cached in its own slot.
                    firstScrollValue = PagerScrollAction(view, scope, pagerState, 0)
                    composer.l0(firstScrollValue)
                }
                val onFirstScroll = firstScrollValue as Function0<*>
                val secondScrollKeys = composer.h(view) or composer.h(scope) or composer.f(pagerState)
                var secondScrollValue = composer.P()
                if (secondScrollKeys || secondScrollValue === empty) {
                    secondScrollValue = PagerScrollAction(view, scope, pagerState, 1)
                    composer.l0(secondScrollValue)
                }
                val onSecondScroll = secondScrollValue as Function0<*>
                val animeActionKeys = composer.h(view) or composer.h(anime) or composer.h(viewModel)
                var animeActionValue = composer.P()
                if (animeActionKeys || animeActionValue === empty) {
                    animeActionValue = AnimeAction(view, anime, viewModel, 10)
                    composer.l0(animeActionValue)
                }
                val onAnimeAction = animeActionValue as Function0<*>
                val thirdScrollKeys = composer.h(view) or composer.h(scope) or composer.f(pagerState)
                var thirdScrollValue = composer.P()
                if (thirdScrollKeys || thirdScrollValue === empty) {
                    thirdScrollValue = PagerScrollAction(view, scope, pagerState, 2)
                    composer.l0(thirdScrollValue)
                }
                val onThirdScroll = thirdScrollValue as Function0<*>
                val viewBoundKeys = composer.h(view) or composer.h(viewModel)
                var viewBoundValue = composer.P()
                if (viewBoundKeys || viewBoundValue === empty) {
                    viewBoundValue = ViewBoundAction(14, view, viewModel)
                    composer.l0(viewBoundValue)
                }
                val onViewBoundAction = viewBoundValue as Function0<*>
                val watchStatus = watchStatusState.value as WatchStatus
                val currentScore = scoreState.value as UserScoreState
                val secondViewModelChanged = composer.h(viewModel)
                var secondActionValue = composer.P()
                if (secondViewModelChanged || secondActionValue === empty) {
                    secondActionValue = ViewModelAction(viewModel, 16)
                    composer.l0(secondActionValue)
                }
                val onSecondAction = secondActionValue as Function0<*>
                val thirdViewModelChanged = composer.h(viewModel)
                var thirdActionValue = composer.P()
                if (thirdViewModelChanged || thirdActionValue === empty) {
                    thirdActionValue = ViewModelAction(viewModel, 17)
                    composer.l0(thirdActionValue)
                }
                val onThirdAction = thirdActionValue as Function0<*>
                // The flag setter holds a stable state reference and is created only once.
                var flagSetterValue = composer.P()
                if (flagSetterValue === empty) {
                    flagSetterValue = StateSetter(firstFlagState, 20)
                    composer.l0(flagSetterValue)
                }
                DetailsPage(
                    displayedAnime, source, uiState, palette, showExtras, resolvedTitle, tags, episodes, tracking,
                    onRefresh, onFirstScroll, onSecondScroll, onAnimeAction, onThirdScroll, onViewBoundAction,
                    watchStatus, currentScore, onSecondAction, onThirdAction, flagSetterValue as Function1<*, *>,
                    composer, 134218240
                )
                composer.p(false)
            } else {
                composer.b0(912031570)
                // useCompactPage decides between the chapter list and the seasons page for every
                // page other than page 0.
                if (useCompactPage) {
                    composer.b0(912030944)
                    ChapterListPage(
                        anime.id, source, anime.title, paletteState.value as ColorPalette, i0.q2_2.c, null, composer,
                        24576
                    )
                    composer.p(false)
                } else {
                    composer.b0(912051100)
                    val id = anime.id
                    val coverUrl = anime.coverUrl
                    val title = anime.title
                    val duration = anime.duration
                    val episodeCount = anime.episodes
                    val palette = paletteState.value as ColorPalette
                    val episodes = episodesState.value as List<*>
                    val status = anime.status
                    val resolvedTitle = if (externalId != null) titleEnrichment.resolve(externalId) else null
                    // The seasons page requires a season view model; a null one throws here.
                    val seasonViewModel = checkNotNull(this.seasonViewModel)
                    var seasonCallbackValue = composer.P()
                    // The season callback captures only stable state holders, so it is created
                    // once.
                    if (seasonCallbackValue === empty) {
                        seasonCallbackValue = FieldUpdateCallback(secondFlagState, thirdFlagState, 1)
                        composer.l0(seasonCallbackValue)
                    }
                    val onSeasonUpdate = seasonCallbackValue as Function1<*, *>
                    SeasonsPage(
                        id, source, coverUrl, title, duration, episodeCount, palette, showExtras, episodes, status,
                        resolvedTitle, seasonViewModel, onSeasonUpdate, composer, 0
                    )
                    composer.p(false)
                }
                composer.p(false)
            }
        } else {
            composer.V()
        }
        return Unit
    }
}
