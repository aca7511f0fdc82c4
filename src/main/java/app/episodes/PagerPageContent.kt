/*
 * Chooses what one page of an anime's detail pager shows, based on the page index and a
 * compact-layout flag. Page 0 shows the details sheet, built from the passed-in states plus the
 * view model's tab flow. Other pages show either a chapter list with its own Koin view model or
 * the seasons page. Callbacks either call view model pickers or write back into mutable states the
 * caller owns: the header flag, the menu target and the menu-expanded flag.
 */
package app.episodes

import android.view.View
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.anilist.Language
import app.haptics.HapticFeedback
import app.library.model.Anime
import app.library.model.WatchStatus
import app.manga.reader.ChapterItemDefaults
import app.text.ThemeMode
import com.example.myapplication.domain.seasons.SeasonInfo
import episodes.EpisodeListState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.compose.viewmodel.koinViewModel
import org.koin.core.parameter.parametersOf
import sources.SourceListState

@Composable
fun AnimeDetailPage(
    page: Int,
    anime: Anime,
    source: String,
    showExtras: Boolean,
    viewModel: AnimeDetailViewModel,
    view: View,
    scope: CoroutineScope,
    pagerState: PagerState,
    useCompactPage: Boolean,
    seasonViewModel: SeasonViewModel?,
    providerLinks: State<List<*>>,
    episodesState: State<EpisodeListState>,
    languageState: State<Language>,
    favoriteState: State<Boolean>,
    watchStatusState: State<WatchStatus?>,
    sourcesState: State<SourceListState>,
    seasonsState: State<List<SeasonInfo>>,
    firstFlagState: MutableState<Boolean>,
    menuTargetState: MutableState<EpisodeMenuState?>,
    menuExpandedState: MutableState<Boolean>,
) {
    // The three scroll actions share view, scope and pager state and differ only in their last argument; each moves
    // to the episodes page.
    val onScroll = remember(view, scope, pagerState) { ApplyLightThemeAndLaunch(view, scope, pagerState, 0) }
    // Keyed on the same three inputs as onScroll, so both lambdas are rebuilt together and keep
    // their identity across recompositions otherwise.
    val onOpenEpisodes = remember(view, scope, pagerState) { ApplyLightThemeAndLaunch(view, scope, pagerState, 1) }
    if (page == 0) {
        // The tab flow is collected only while page 0 is composed, and collection follows the
        // lifecycle.
        val tabState = viewModel.detailTab.collectAsStateWithLifecycle()
        // The anime is copied with isFavorite taken from favoriteState, so a toggle shows up
        // without reloading the anime; the header callback stores the inverse of its argument.
        DetailsSheet(
            anime = anime.copy(isFavorite = favoriteState.value),
            title = source,
            tabState = tabState.value,
            language = languageState.value,
            isDark = showExtras,
            posterUrl = viewModel.posterPath(anime),
            relatedTitles = emptyList<Any>(),
            providerLinks = providerLinks.value,
            episodeState = episodesState.value,
            onBack = {},
            onPlay = onScroll,
            onOpenEpisodes = onOpenEpisodes,
            onToggleFavorite = { HapticFeedback.perform(view, ThemeMode.Light); viewModel.toggleFavorite() },
            onOpenStatus = viewModel::openStatusPicker,
            onOpenCover = { HapticFeedback.perform(view, ThemeMode.Light); viewModel.openCoverPicker() },
            watchStatus = watchStatusState.value,
            sourceState = sourcesState.value,
            onOpenTitlePicker = viewModel::openSourcePicker,
            onOpenDates = viewModel::openDateModePicker,
            // The flag setter holds a stable state reference.
            onHeaderCollapsedChange = { firstFlagState.value = !it },
            onOpenRating = viewModel::openRatingModePicker,
        )
    } else if (useCompactPage) {
        // A null English title becomes an empty string, and that same value goes to both the item
        // and the view model parameters.
        val titleEn = anime.titleEn.orEmpty()
        // The key includes the anime id, for example "manga_chapters_42" for id 42, so each anime
        // gets its own chapter view model.
        ChapterItemDefaults.ChapterItem(
            anime.id, anime.title, titleEn, languageState.value, Modifier.fillMaxSize(),
            koinViewModel(key = "manga_chapters_${anime.id}") { parametersOf(anime.id, anime.title, titleEn) },
        )
    } else {
        // Throws IllegalStateException when a non-compact page beyond 0 is shown without a season
        // view model.
        val menu = checkNotNull(seasonViewModel)
        // An episode click records the target and marks the menu expanded, leaving it to the
        // caller to show the menu from those states.
        SeasonsPage(
            anime.id, source, seasonsState.value, languageState.value, showExtras, menu, view,
            onEpisodeClick = { target -> menuTargetState.value = target; menuExpandedState.value = true },
        )
    }
}
