/*
 * Lays out the detail screen by stacking a full-screen pager under floating controls, all driven
 * by state holders that the caller owns and passes in. Two event streams, one from the episode
 * menu's view model and one from the details' view model, surface their messages as long toasts.
 * For anime, a long-pressed episode sets episodeMenuTarget and raises showEpisodeMenu. The menu's
 * Rate item copies that target into ratingTarget before opening the rating dialog, so the dialog's
 * result still reaches the right episode after the menu clears its own target.
 */
package app.episodes

import android.view.View
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerDefaults
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Star
import androidx.compose.material.icons.rounded.Visibility
import androidx.compose.material.icons.rounded.VisibilityOff
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import app.anilist.Language
import app.haptics.HapticFeedback
import app.library.model.Anime
import app.library.model.WatchStatus
import app.text.ThemeMode
import com.example.myapplication.domain.seasons.SeasonInfo
import com.kyant.backdrop.backdrops.LayerBackdrop
import episodes.EpisodeListState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import scroll.ScrollOffsetHolder
import sources.SourceListState

/**
 * Composable body for the detail screen: a horizontal pager of pages with a back button and the details' action
 * menu on top, the page tabs and, on the episodes page, the start-watching button along the bottom, and, for anime
 * only, an episode context menu and a rating dialog.
 */
@Composable
fun AnimeDetailPages(
    background: Color,
    backdrop: LayerBackdrop,
    isDark: Boolean,
    navController: NavController,
    viewModel: AnimeDetailViewModel,
    isManga: Boolean,
    pagerState: PagerState,
    view: View,
    scope: CoroutineScope,
    anime: Anime,
    displayTitle: String,
    episodeMenuViewModel: SeasonViewModel?,
    scrollOffset: ScrollOffsetHolder,
    providerLinks: State<List<*>>,
    episodes: State<EpisodeListState>,
    language: State<Language>,
    isFavorite: State<Boolean>,
    watchStatus: State<WatchStatus?>,
    sources: State<SourceListState>,
    seasons: State<List<SeasonInfo>>,
    headerExpanded: MutableState<Boolean>,
    episodeMenuTarget: MutableState<EpisodeMenuState?>,
    showEpisodeMenu: MutableState<Boolean>,
    ratingTarget: MutableState<EpisodeMenuState?>,
    ratingDialogVisible: MutableState<Boolean>,
) {
    // Captured once here and reused by both event collectors below to build their toasts.
    val context = LocalContext.current
    // The episode menu's picks open the players; a pick that finds no stream (or a failed download) is told.
    if (episodeMenuViewModel != null) {
        // Keyed on the view model instance, so collection restarts only if a different one is
        // passed, and stops when this leaves composition.
        LaunchedEffect(episodeMenuViewModel) {
            // Events are scoped to this anime's id; the lambda gets the text to show when a pick
            // cannot be carried out.
            EpisodeActionLauncher.collect(context, anime.id, episodeMenuViewModel.events) { text ->
                Toast.makeText(context, text, Toast.LENGTH_LONG).show()
            }
        }
    }
    // The details' own messages (the secret folder, the rating mode) are told the same way.
    LaunchedEffect(viewModel) {
        // The stream carries nullable text, and null emissions are skipped without a toast.
        viewModel.titleEvents.collect { text -> if (text != null) Toast.makeText(context, text, Toast.LENGTH_LONG).show() }
    }
    // Children of this Box draw in order, so everything after the pager sits over it; the explicit
    // zIndex values make that layering hold regardless.
    Box(Modifier.fillMaxSize().background(background)) {
        // Each page index goes to AnimeDetailPage, which receives the same shared state holders as
        // this screen.
        HorizontalPager(pagerState, Modifier.fillMaxSize(), flingBehavior = PagerDefaults.flingBehavior(pagerState)) { page ->
            AnimeDetailPage(
                page, anime, displayTitle, isDark, viewModel, view, scope, pagerState, isManga, episodeMenuViewModel,
                providerLinks, episodes, language, isFavorite, watchStatus, sources, seasons, headerExpanded,
                episodeMenuTarget, showEpisodeMenu,
            )
        }
        // Pops the navigation back stack; status-bar padding keeps it below the system bar.
        NavButton(
            backdrop,
            isDark,
            { navController.popBackStack() },
            Modifier.align(Alignment.TopStart).statusBarsPadding().padding(start = 16.dp, top = 12.dp).zIndex(4f),
        )
        // Only Russian gets Russian labels; every other language falls back to the English strings
        // below.
        val isRussian = language.value == Language.RU
        // Collected with the lifecycle, so updates stop while the screen is not at least started.
        val isSecret = viewModel.isSecret.collectAsStateWithLifecycle()
        // The watch-related actions are hidden for manga.
        showDetailsActions(
            backdrop, isDark, isRussian,
            onMarkWatched = viewModel::markWatched,
            onChangeCover = viewModel::openCoverPicker,
            onWrongSource = viewModel::openSourcePicker,
            isSecret = isSecret.value,
            onToggleSecret = viewModel::toggleSecret,
            showWatchActions = !isManga,
        )
        // Shared by the tabs and the start button so both sit at the same distance above the
        // navigation bar.
        val bottom = Modifier.align(Alignment.BottomCenter).fillMaxWidth().navigationBarsPadding().padding(bottom = 16.dp)
        // Page changes from the tabs go through scope because animateScrollToPage is a suspending
        // call.
        DetailsTabs(
            backdrop, isDark, language.value, isManga, pagerState.currentPage,
            { page -> HapticFeedback.perform(view, ThemeMode.Light); scope.launch { pagerState.animateScrollToPage(page) } },
            bottom.wrapContentWidth().zIndex(4f),
        )
        // The start button shows only on the episodes page; for anime it plays the first episode not watched yet.
        if (pagerState.currentPage == 1 && !isManga && episodeMenuViewModel != null) {
            // The 124 dp start padding plus end alignment keeps the button to the right, clear of
            // the centred tabs.
            StartWatchingButton(
                backdrop,
                {
                    HapticFeedback.perform(view, ThemeMode.Light)
                    // When nextMissingEpisode returns null, nothing is left to play and the tap
                    // gives only haptic feedback.
                    episodeMenuViewModel.nextMissingEpisode()?.let { (season, episode) -> episodeMenuViewModel.playEpisode(season, episode) }
                },
                bottom.padding(start = 124.dp).wrapContentWidth(Alignment.End).padding(end = 16.dp).zIndex(4f),
            )
        }
        // Manga screens compose neither the episode menu nor the rating dialog.
        if (!isManga) {
            val menuTarget = episodeMenuTarget.value
            // The menu is composed only while a target episode is set; clearing the target removes it.
            if (menuTarget != null) {
                // White on dark themes, a fixed colour on light ones; the Rate item uses the
                // theme's primary colour instead.
                val itemTint = if (isDark) Color.White else Color(4280032286L)
                val items = listOf(
                    EpisodeMenuItem(Icons.Rounded.Star, MaterialTheme.colorScheme.primary, if (isRussian) "Оценить" else "Rate") {
                        HapticFeedback.perform(view, ThemeMode.Light)
                        // Each item first lowers the visibility flag; the target is cleared later
                        // by onClosed.
                        showEpisodeMenu.value = false
                        // Seeds the shared holder that the rating dialog receives, so the dialog
                        // opens at this episode's current rating.
                        scrollOffset.offset = menuTarget.rating
                        // Kept apart from episodeMenuTarget, which onClosed sets to null once the
                        // menu closes; if ratingTarget is null at result time, the rating is
                        // dropped but the dialog still hides.
                        ratingTarget.value = menuTarget
                        ratingDialogVisible.value = true
                    },
                    EpisodeMenuItem(Icons.Rounded.VisibilityOff, itemTint, if (isRussian) "Не смотрел" else "Not watched") {
                        HapticFeedback.perform(view, ThemeMode.Light)
                        showEpisodeMenu.value = false
                        // The same episode callback serves both marks, with false here and true
                        // for the Watched item.
                        menuTarget.onMarkWatched(false)
                    },
                    EpisodeMenuItem(Icons.Rounded.Visibility, itemTint, if (isRussian) "Смотрел" else "Watched") {
                        HapticFeedback.perform(view, ThemeMode.Light)
                        showEpisodeMenu.value = false
                        menuTarget.onMarkWatched(true)
                    },
                )
                // onDismiss only hides the menu, and onClosed then clears the target, which
                // removes the menu from composition.
                EpisodeContextMenu(
                    menuTarget.bounds, showEpisodeMenu.value, backdrop, items,
                    onDismiss = { showEpisodeMenu.value = false },
                    onClosed = { episodeMenuTarget.value = null },
                    header = menuTarget.header,
                )
            }
            // Its visibility comes from the dialog flag, not from whether it is in the tree.
            EpisodeRatingDialog(
                scrollOffset,
                isRussian,
                ratingDialogVisible.value,
                onResult = { rating -> ratingTarget.value?.onRate?.invoke(rating); ratingDialogVisible.value = false },
                onDismiss = { ratingDialogVisible.value = false },
            )
        }
    }
}
