/*
 * Builds the picker sheet and the details page, plus the rows and lists that fill the picker for
 * covers, titles, watch status and sources. PickerSheet passes the view model's PickerState to
 * PickerSheetContent and routes every pick, search, dismissal or save back to that view model
 * through method references. DetailsSheetBody places DetailContent in the page's constraints and
 * maps the page's actions onto the sheet's chips and taps. Each piece picks Russian or English
 * text from one flag, so every label is written twice.
 */
package app.episodes

import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.DateRange
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material.icons.rounded.Star
import androidx.compose.material3.Checkbox
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import java.util.Locale
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import app.anilist.ApiSearchResult
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.anilist.Language
import app.audiobook.CoverOption
import app.enrichment.TitleCandidate
import app.library.model.Anime
import app.library.model.WatchStatus
import app.manga.reader.ChapterItemDefaults
import coil3.compose.AsyncImage
import com.example.myapplication.domain.seasons.SeasonInfo
import com.example.myapplication.media.source.VetroVideo
import com.kyant.backdrop.backdrops.LayerBackdrop
import episodes.EpisodeListState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.compose.viewmodel.koinViewModel
import org.koin.core.parameter.parametersOf
import scroll.ScrollOffsetHolder
import sources.SourceListState
import theme.idleOptionColor

/** The glass sheet's content for the picker the view model shows; each pick goes back to the view model. */
@Composable
fun PickerSheet(state: PickerState, isDark: Boolean, viewModel: AnimeDetailViewModel, language: Language) {
    // The Russian flag is true only for Language.RU, so every other language gets English. The
    // bound references make AnimeDetailViewModel the one place that handles a pick.
    PickerSheetContent(
        state,
        language == Language.RU,
        isDark,
        onPickCover = viewModel::pickCover,
        onPickSource = viewModel::pickSource,
        onNoneOfThese = viewModel::dismissPicker,
        onSearch = viewModel::searchSources,
        onPickStatus = viewModel::pickStatus,
        onPickRatingMode = viewModel::pickRatingMode,
        onPickDateMode = viewModel::pickDateMode,
        onSaveWatchDates = viewModel::saveWatchDates,
    )
}

/**
 * The details page: the first commit's [DetailContent] (poster header, sheet with title, chips, status, Watch and
 * Download, next release, information, genres, seasons and description) in the page's constraints.
 */
@Composable
fun DetailsSheetBody(
    heroHeight: Dp,
    heroCorner: Dp,
    scrollState: ScrollState,
    posterUrl: String?,
    context: android.content.Context,
    title: String,
    isDark: Boolean,
    edgeInset: Dp,
    headerBrush: Brush,
    episodeState: EpisodeListState,
    language: Language,
    onBackground: Color,
    relatedTitles: List<*>,
    background: Color,
    sourceState: SourceListState,
    anime: Anime,
    details: ApiSearchResult?,
    isRussian: Boolean,
    providerLinks: List<*>,
    tabState: DetailTabState,
    secondaryText: Color,
    watchStatus: WatchStatus?,
    onOpenCover: () -> Unit,
    onOpenTitlePicker: () -> Unit,
    onOpenDates: () -> Unit,
    onOpenRating: () -> Unit,
    onToggleFavorite: () -> Unit,
    onPlay: () -> Unit,
    onOpenEpisodes: () -> Unit,
    onBack: () -> Unit,
    cardTint: Color,
    onOpenStatus: () -> Unit,
    menuExpanded: MutableState<Boolean>,
) {
    // DetailContent returns a function that is invoked here with the box's scope as its receiver,
    // so the sheet composes inside the page's full-size constraints.
    BoxWithConstraints(Modifier.fillMaxSize()) {
        // The favourite chip runs onToggleFavorite, the rating chip (onShare) runs onOpenRating,
        // and the dates chip (onScoreClick) runs onOpenDates. The download button and every season
        // chip both open the episodes. A franchise tap (onPersonClick) runs onBack. The
        // description's expanded flag lives in menuExpanded, so it stays with the caller across
        // recompositions.
        DetailContent(
            heroHeight, heroCorner, scrollState, posterUrl, context, title, isDark, edgeInset, headerBrush,
            sourceState, language, onBackground, relatedTitles, background, episodeState, anime, details, isRussian,
            episodeState.seasons, tabState, secondaryText, watchStatus,
            onFavorite = onToggleFavorite,
            onShare = onOpenRating,
            onScoreClick = onOpenDates,
            onToggle = onOpenStatus,
            onPlay = onPlay,
            onDownloadClick = onOpenEpisodes,
            onPersonClick = onBack,
            accentColor = cardTint,
            onSeasonClick = onOpenEpisodes,
            descriptionExpanded = menuExpanded,
        ).invoke(this)
    }
}

/** The details page's accent: the poster's main colour, or [primary] without a poster. */
suspend fun posterAccentColor(posterUrl: String?, primary: Color): Color =
    if (posterUrl == null) primary else PaletteColorLoader(posterUrl, primary).load()

/**
 * Shows a single line in the surface-variant colour, in Russian or English.
 */
@Composable
fun CoverEmptyText(isRussian: Boolean) {
    Text(
        if (isRussian) "Других обложек не нашлось" else "No other covers found",
        color = MaterialTheme.colorScheme.onSurfaceVariant,
    )
}

/**
 * Adds one grid cell per option in state.items. While state.saving is true every cell's click is
 * disabled, so a second cover cannot be picked while one is still being saved.
 */
fun LazyGridScope.coverOptions(state: CoverPickerState, onPickCover: (CoverOption) -> Unit) {
    items(state.items) { option ->
        Column(Modifier.clickable(enabled = !state.saving) { onPickCover(option) }) {
            // The 0.7 aspect ratio makes each cover taller than wide; a 100 dp wide cell is about
            // 143 dp tall. Crop fills that box without letterboxing, and the caption doubles as
            // the image's content description.
            AsyncImage(
                model = option.url,
                contentDescription = option.caption,
                modifier = Modifier.fillMaxWidth().aspectRatio(0.7f).clip(RoundedCornerShape(10.dp)),
                contentScale = ContentScale.Crop,
            )
            // The caption is capped at two lines so that long captions keep the grid rows even.
            Text(option.caption, fontSize = 11.sp, maxLines = 2)
        }
    }
}

/**
 * The hint tells the user that the search field takes either a title or an id.
 */
@Composable
fun TitleSearchPlaceholder(isRussian: Boolean) {
    Text(if (isRussian) "Название или id" else "Title or id")
}

@Composable
fun SearchAction(onClick: () -> Unit) {
    // The content description stays "Search" in English whichever language is chosen.
    IconButton(onClick) { Icon(Icons.Rounded.Search, contentDescription = "Search") }
}

fun LazyListScope.titleCandidates(
    state: TitlePickerState,
    onPickSource: (TitleCandidate) -> Unit,
    isRussian: Boolean,
    onNoneOfThese: () -> Unit,
) {
    // Each candidate gets an ItemCard that is enabled only while nothing is being saved, and a tap
    // passes that candidate on.
    items(state.candidates) { candidate -> ItemCard(candidate, !state.saving) { onPickSource(candidate) } }
    // The "None of these" button is always the last item, even when there are no candidates, so
    // the picker can always be left without choosing.
    item {
        TextButton(onNoneOfThese, Modifier.fillMaxWidth()) { Text(if (isRussian) "Ничего из этого" else "None of these") }
    }
}

/** The "follow my progress" option (no status), then every status. */
fun LazyListScope.statusOptions(
    state: StatusPickerState,
    isRussian: Boolean,
    isDark: Boolean,
    secondaryText: Color,
    onPickStatus: (WatchStatus?) -> Unit,
) {
    // The first row stands for having no status. It is shown in the primary colour only when
    // state.selected is null, and a tap sends null.
    item {
        Text(
            if (isRussian) "По прогрессу" else "Follow progress",
            color = if (state.selected == null) MaterialTheme.colorScheme.primary else secondaryText,
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(18.dp))
                .background(idleOptionColor(isDark))
                .clickable { onPickStatus(null) }
                .padding(horizontal = 14.dp, vertical = 14.dp),
        )
    }
    // One row per entry of WatchStatus.ALL, in that order. A row counts as selected when it equals
    // state.selected, so at most one status row is marked, plus the "Follow progress" row when the
    // selection is null.
    items(WatchStatus.ALL) { status ->
        StatusOptionRow(status, isRussian, isDark, status == state.selected, MaterialTheme.colorScheme.primary) {
            onPickStatus(status)
        }
    }
}

@Composable
fun <T> SourcePickerList(isRussian: Boolean, sources: List<T>, onSelect: (T) -> Unit) {
    // The padding keeps the list clear of the navigation bar. Rows are spaced 8 dp apart.
    Column(Modifier.padding(16.dp).navigationBarsPadding(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(if (isRussian) "Источник" else "Source", fontWeight = FontWeight.Bold)
        // This is a plain Column and not a lazy list, so every source is composed at once. Each
        // source is labelled by its toString().
        for (source in sources) {
            Text(
                source.toString(),
                Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).clickable { onSelect(source) }.padding(12.dp),
            )
        }
    }
}
