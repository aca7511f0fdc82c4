package app.episodes

import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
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

/**
 * The details screen's two pages under [DetailsTabs]: the title's details sheet (page 0) and its seasons with their
 * episodes (page 1). A picked episode goes to the episode menu's view model, whose play requests open the player.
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
    selectedVideo: MutableState<VetroVideo?>,
    showSourcePicker: MutableState<Boolean>,
) {
    val context = LocalContext.current
    if (episodeMenuViewModel != null) {
        LaunchedEffect(episodeMenuViewModel) {
            episodeMenuViewModel.events.collect { action ->
                EpisodeActionLauncher.intentFor(context, anime.id, action)?.let { view.context.startActivity(it) }
            }
        }
    }
    val isRussian = language.value == Language.RU
    val detailTab = viewModel.detailTab.collectAsStateWithLifecycle()
    val openEpisodes: () -> Unit = { scope.launch { pagerState.animateScrollToPage(1) } }
    Box(Modifier.fillMaxSize().background(background)) {
        HorizontalPager(pagerState, Modifier.fillMaxSize()) { page ->
            if (page == 0) {
                DetailsSheet(
                    anime = anime.copy(isFavorite = isFavorite.value),
                    title = displayTitle,
                    tabState = detailTab.value,
                    language = language.value,
                    isDark = isDark,
                    posterUrl = viewModel.posterPath(anime),
                    relatedTitles = emptyList<Any>(),
                    providerLinks = providerLinks.value,
                    episodeState = episodes.value,
                    onBack = { navController.popBackStack() },
                    // Play starts the first episode not watched yet.
                    onPlay = {
                        episodeMenuViewModel?.nextMissingEpisode()?.let { (season, episode) ->
                            episodeMenuViewModel.playEpisode(season, episode)
                        } ?: openEpisodes()
                    },
                    onOpenEpisodes = openEpisodes,
                    onToggleFavorite = viewModel::toggleFavorite,
                    onOpenStatus = viewModel::openStatusPicker,
                    onOpenCover = viewModel::openCoverPicker,
                    watchStatus = watchStatus.value,
                    sourceState = sources.value,
                    onOpenTitlePicker = viewModel::openSourcePicker,
                    onOpenDates = viewModel::openDateModePicker,
                    onHeaderCollapsedChange = { headerExpanded.value = !it },
                    onOpenRating = viewModel::openRatingModePicker,
                )
            } else if (isManga) {
                // The manga tab: its chapters view model is kept per title.
                val titleEn = anime.titleEn.orEmpty()
                ChapterItemDefaults.ChapterItem(
                    anime.id, anime.title, titleEn, language.value, Modifier.fillMaxSize(),
                    koinViewModel(key = "manga_chapters_${anime.id}") { parametersOf(anime.id, anime.title, titleEn) },
                )
            } else {
                EpisodeListPage(seasons.value, isRussian, episodeMenuViewModel)
            }
        }
        NavButton(
            backdrop,
            isDark,
            onClick = { navController.popBackStack() },
            modifier = Modifier.statusBarsPadding().padding(16.dp),
        )
        DetailsTabs(
            backdrop,
            isDark,
            language.value,
            isManga,
            pagerState.currentPage,
            onSelectTab = { scope.launch { pagerState.animateScrollToPage(it) } },
            modifier = Modifier.align(Alignment.BottomCenter).navigationBarsPadding().padding(bottom = 16.dp),
        )
    }
}

/**
 * Each season's row, then its episodes; a tapped episode is played through the episode menu's view model, which also
 * stores an episode's or a whole season's rating (SeasonCallback, SeasonRatingSaver) and the watched mark.
 */
@Composable
private fun EpisodeListPage(seasons: List<SeasonInfo>, isRussian: Boolean, menu: SeasonViewModel?) {
    val menuState = menu?.state?.collectAsStateWithLifecycle()
    LazyColumn(
        Modifier.fillMaxSize().statusBarsPadding(),
        contentPadding = PaddingValues(start = 16.dp, top = 80.dp, end = 16.dp, bottom = 120.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        for (season in seasons) {
            item {
                RatedRow(null, if (isRussian) "Оценить сезон ${season.seasonNumber}" else "Rate season ${season.seasonNumber}", menu?.let { m -> { m.rateSeason(season, it) } }, Modifier) {
                    Box(Modifier.weight(1f)) { SeasonRow(season, isRussian) { menu?.playEpisode(season, 1) } }
                }
            }
            items((1..season.episodes).toList()) { episode ->
                val key = EpisodeKey(season.seasonNumber, episode)
                val state = menuState?.value
                RatedRow(
                    state?.ratings?.get(key),
                    if (isRussian) "Оценить серию $episode" else "Rate episode $episode",
                    menu?.let { m -> { SeasonCallback(m, season, episode, 0)(it) } },
                    Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).background(MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.45f)),
                ) {
                    Text(
                        if (isRussian) "Серия $episode" else "Episode $episode",
                        Modifier.weight(1f).clickable { menu?.playEpisode(season, episode) }.padding(horizontal = 16.dp, vertical = 12.dp),
                    )
                    if (menu != null) Checkbox(state?.playback?.get(key)?.isWatched() == true, { SeasonCallback(menu, season, episode, 1)(it) })
                }
            }
        }
    }
}

/**
 * A row with a star after its [content]: the star shows the stored rating (tenths) and opens a 1 to 10 choice under the
 * row; [label] names it for screen readers. Without [onRate] there is no star.
 */
@Composable
private fun RatedRow(stored: Int?, label: String, onRate: ((Float) -> Unit)?, modifier: Modifier, content: @Composable RowScope.() -> Unit) {
    val open = remember { mutableStateOf(false) }
    Column(modifier) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            content()
            if (onRate != null) {
                TextButton({ open.value = !open.value }, Modifier.semantics { contentDescription = label }) {
                    Text(stored?.let { "★ %.1f".format(Locale.US, it / 10f) } ?: "★")
                }
            }
        }
        if (open.value && onRate != null) {
            Row(Modifier.horizontalScroll(rememberScrollState())) {
                for (value in 1..10) TextButton({ open.value = false; onRate(value.toFloat()) }) { Text("$value") }
            }
        }
    }
}

/** The glass sheet's content for the picker the view model shows; each pick goes back to the view model. */
@Composable
fun PickerSheet(state: PickerState, isDark: Boolean, viewModel: AnimeDetailViewModel, language: Language) {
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

/** The details page: hero poster, title, actions, status and the catalogue's details. */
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
    Column(
        Modifier.fillMaxSize().background(headerBrush).verticalScroll(scrollState).padding(bottom = 120.dp),
    ) {
        AsyncImage(
            model = posterUrl,
            contentDescription = title,
            modifier = Modifier
                .fillMaxWidth()
                .height(heroHeight)
                .clip(RoundedCornerShape(bottomStart = heroCorner, bottomEnd = heroCorner))
                .background(cardTint)
                .clickable(onClick = onOpenCover),
            contentScale = ContentScale.Crop,
        )
        Column(Modifier.padding(horizontal = edgeInset, vertical = 16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Text(
                title,
                color = onBackground,
                fontSize = 26.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.clickable(onClick = onOpenTitlePicker),
            )
            val count = episodeState.total
            val meta = listOfNotNull(
                anime.releaseYear?.toString(),
                if (count > 0) (if (isRussian) "$count эп." else "$count ep.") else null,
                if (anime.rating > 0f) "★ ${anime.rating}" else null,
            ).joinToString(" · ")
            if (meta.isNotEmpty()) Text(meta, color = secondaryText)
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
                IconLabelButton(
                    if (isRussian) "Смотреть" else "Watch",
                    Icons.Rounded.PlayArrow,
                    MaterialTheme.colorScheme.primary,
                    Color.White,
                    onPlay,
                    Modifier.weight(1f),
                )
                FavoriteButton(anime.isFavorite, isDark, isRussian, onToggleFavorite)
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                StatusChip(watchStatus ?: WatchStatus.NOT_STARTED, isRussian, isDark, onOpenStatus)
                InfoLabel(
                    if (isRussian) "Серии" else "Episodes",
                    cardTint,
                    onBackground,
                )
            }
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                IconItem(if (isRussian) "Оценка" else "Rating", if (isRussian) "Режим рейтинга" else "Rating mode", Icons.Rounded.Star, isDark, onOpenRating)
                IconItem(if (isRussian) "Даты просмотра" else "Watch dates", if (isRussian) "Начало и окончание" else "Start and finish", Icons.Rounded.DateRange, isDark, onOpenDates)
            }
            sourceState.nextRelease?.episode?.let { next ->
                Text(if (isRussian) "Следующая серия: $next" else "Next episode: $next", color = secondaryText)
            }
            details?.genres?.takeIf { it.isNotEmpty() }?.let { Text(it.joinToString(" · "), color = secondaryText) }
            details?.description?.takeIf { it.isNotBlank() }?.let { Text(it, color = onBackground) }
            if (episodeState.seasons.isNotEmpty()) {
                SectionHeader(if (isRussian) "Сезоны" else "Seasons", onBackground)
                for (season in episodeState.seasons) SeasonRow(season, isRussian, onOpenEpisodes)
            }
        }
    }
}

/** The details page's accent: the poster's main colour, or [primary] without a poster. */
suspend fun posterAccentColor(posterUrl: String?, primary: Color): Color =
    if (posterUrl == null) primary else PaletteColorLoader(posterUrl, primary).load()

@Composable
fun CoverEmptyText(isRussian: Boolean) {
    Text(
        if (isRussian) "Других обложек не нашлось" else "No other covers found",
        color = MaterialTheme.colorScheme.onSurfaceVariant,
    )
}

fun LazyGridScope.coverOptions(state: CoverPickerState, onPickCover: (CoverOption) -> Unit) {
    items(state.items) { option ->
        Column(Modifier.clickable(enabled = !state.saving) { onPickCover(option) }) {
            AsyncImage(
                model = option.url,
                contentDescription = option.caption,
                modifier = Modifier.fillMaxWidth().aspectRatio(0.7f).clip(RoundedCornerShape(10.dp)),
                contentScale = ContentScale.Crop,
            )
            Text(option.caption, fontSize = 11.sp, maxLines = 2)
        }
    }
}

@Composable
fun TitleSearchPlaceholder(isRussian: Boolean) {
    Text(if (isRussian) "Название или id" else "Title or id")
}

@Composable
fun SearchAction(onClick: () -> Unit) {
    IconButton(onClick) { Icon(Icons.Rounded.Search, contentDescription = "Search") }
}

fun LazyListScope.titleCandidates(
    state: TitlePickerState,
    onPickSource: (TitleCandidate) -> Unit,
    isRussian: Boolean,
    onNoneOfThese: () -> Unit,
) {
    items(state.candidates) { candidate -> ItemCard(candidate, !state.saving) { onPickSource(candidate) } }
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
    items(WatchStatus.ALL) { status ->
        StatusOptionRow(status, isRussian, isDark, status == state.selected, MaterialTheme.colorScheme.primary) {
            onPickStatus(status)
        }
    }
}

@Composable
fun <T> SourcePickerList(isRussian: Boolean, sources: List<T>, onSelect: (T) -> Unit) {
    Column(Modifier.padding(16.dp).navigationBarsPadding(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(if (isRussian) "Источник" else "Source", fontWeight = FontWeight.Bold)
        for (source in sources) {
            Text(
                source.toString(),
                Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).clickable { onSelect(source) }.padding(12.dp),
            )
        }
    }
}
