/*
 * Provides the composables and small helpers behind a title's detail screen: action buttons, tab
 * dock, status and season chips, search-result cards, and the bottom-sheet pickers for cover,
 * title, watch status, rating mode and watch dates. AnimeDetailRoute is the entry point. It
 * collects the view model's flows lifecycle-aware and leaves the screen when the title is null.
 * Otherwise it attaches the view model and wraps AnimeDetailPages in a GlassBottomSheet whose
 * sheet shows whichever PickerState the view model's picker flow currently holds.
 * PickerSheetContent switches on that state's subtype to pick the section to draw, and the
 * sections report choices back through the callbacks they are given. DetailsSheet derives the
 * poster-tinted header gradient, the scroll point where the header counts as collapsed, and an
 * overscroll factory, then hands everything to DetailsSheetBody. The non-UI helpers turn an Anime
 * into a DetailsLookupRequest and reduce a video list to distinct quality heights.
 */
package app.episodes

import android.provider.Settings
import android.view.View
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandHorizontally
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkHorizontally
import androidx.compose.foundation.LocalOverscrollFactory
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.BookmarkBorder
import androidx.compose.material.icons.rounded.PlayCircleFilled
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import app.anilist.ContentType
import app.anilist.DetailsLookupRequest
import app.anilist.ExternalIds
import app.anilist.Language
import app.anilist.ApiSearchResult
import app.audiobook.CoverOption
import app.enrichment.TitleCandidate
import coil3.compose.AsyncImage
import com.kyant.backdrop.Backdrop
import com.kyant.backdrop.backdrops.rememberLayerBackdrop
import app.glass.frostedMaterial
import app.glass.glassOrClassic
import app.style.rememberSwitchStyle
import coil3.request.ImageRequest
import coil3.request.crossfade
import com.example.myapplication.domain.seasons.SeasonInfo
import com.example.myapplication.media.source.VetroVideo
import episodes.EpisodeListState
import format.seasonLabel
import glass.LocalLightGlass
import app.library.model.Anime
import app.library.model.MediaType2
import app.library.model.WatchStatus
import org.koin.compose.viewmodel.koinViewModel
import org.koin.core.parameter.parametersOf
import playback.NoMatchingStream
import playback.ProviderUnavailable
import playback.SourceNotConfigured
import playback.StreamResolution
import playback.StreamResolved
import scroll.ScrollOffsetHolder
import sheet.GlassBottomSheet
import sheet.SheetContentTopPadding
import sources.SourceListState
import status.statusColor
import status.statusIcon
import status.descriptionEn
import status.descriptionRu
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.automirrored.rounded.MenuBook
import androidx.compose.material.icons.rounded.Bookmark
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material.icons.rounded.ExpandMore
import androidx.compose.material.icons.rounded.Info
import androidx.compose.material.icons.rounded.PlayArrow
import systembars.StatusBarIcons
import theme.AccentColor
import theme.LoadingDefaults
import theme.EdgeOverscrollFactory
import theme.detailExitSpec
import theme.detailMotionSpec
import theme.idleOptionColor
import java.time.LocalDate

/**
 * Decides whether the card has something to show as its title. The English-anime case is satisfied
 * by any one of malId, anilistId, shikimoriId or a non-blank titleEn. Every other combination
 * depends only on a non-blank title. Example: an English anime with a blank title and malId 5
 * returns true, while the same record with Language.RU returns false.
 */
fun Anime.hasDisplayTitle(language: Language): Boolean {
    // English anime titles can be resolved through any catalogue id.
    if (language == Language.EN && mediaType == MediaType2.ANIME) {
        return malId != null || anilistId != null || shikimoriId != null || !titleEn.isNullOrBlank()
    }
    return title.isNotBlank()
}

/**
 * Builds the catalogue lookup for this title. The query text is the language-specific title,
 * falling back to the generic title when that field is null or blank; for example, RU with titleRu
 * "  " queries with title. The third positional argument is true only for manga. All known ids are
 * forwarded so the lookup can match by id rather than by text.
 */
fun Anime.toLookupRequest(language: Language): DetailsLookupRequest {
    val lookupTitle =
        when (language) {
            Language.RU -> titleRu?.takeUnless { it.isBlank() } ?: title
            Language.EN -> titleEn?.takeUnless { it.isBlank() } ?: title
        }
    // One-to-one mapping from the library media type to the API content type. Like the title
    // choice above, it is exhaustive, so a new MediaType2 constant has to be mapped here before
    // the code compiles.
    val kind =
        when (mediaType) {
            MediaType2.ANIME -> ContentType.ANIME
            MediaType2.MANGA -> ContentType.MANGA
            MediaType2.MOVIE -> ContentType.MOVIE
            MediaType2.SERIES -> ContentType.SERIES
        }
    // The tmdb and imdb ids travel inside ExternalIds, while the anime-catalogue ids are separate
    // named arguments.
    return DetailsLookupRequest(
        lookupTitle,
        language,
        mediaType == MediaType2.MANGA,
        malId = malId,
        anilistId = anilistId,
        titleEn = titleEn,
        shikimoriId = shikimoriId,
        externalIds = ExternalIds(tmdbId = tmdbId, imdbId = imdbId),
        appContentType = kind,
    )
}

/**
 * Pill-shaped 52dp button with an icon followed by a bold label, both tinted with contentColor.
 * Taps are handled with no ripple because indication is null, and the interaction source is
 * remembered so it survives recomposition.
 */
@Composable
fun IconLabelButton(
    label: String,
    icon: ImageVector,
    containerColor: Color,
    contentColor: Color,
    onClick: () -> Unit,
    modifier: Modifier,
) {
    // The clip comes before background so the fill is drawn as a circle-ended pill rather than a
    // rectangle.
    Row(
        modifier =
            modifier
                .height(52.dp)
                .clip(CircleShape)
                .background(containerColor)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = onClick,
                ),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(icon, contentDescription = null, modifier = Modifier.size(22.dp), tint = contentColor)
        Spacer(Modifier.width(8.dp))
        Text(
            label,
            color = contentColor,
            style =
                MaterialTheme.typography.titleMedium.copy(
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = LoadingDefaults.fontFamily,
                ),
        )
    }
}

/**
 * One search-result row in the title picker, showing a poster, the English title (up to two
 * lines), an optional Russian title and a metadata line. Taps are ignored while enabled is false,
 * but the row still renders.
 */
@Composable
fun ItemCard(
    candidate: TitleCandidate,
    enabled: Boolean,
    onClick: () -> Unit,
) {
    // The metadata line is built from up to four parts, with missing ones dropped by listOfNotNull
    // and the rest joined with " · ". Example: format "tv", 12 episodes, year 2020 and sources [a,
    // b] give "TV · 12 ep. · 2020 · a, b". With 0 episodes and no sources it becomes "TV · 2020".
    val format = candidate.format?.uppercase()
    // A zero or negative episode count is treated as unknown and left out of the metadata line.
    val episodes = candidate.episodes.takeIf { it > 0 }?.let { "$it ep." }
    val year = candidate.year?.toString()
    // An empty sources list joins to "", which ifBlank turns into null below so it is dropped from
    // the line.
    val sources = candidate.sources.joinToString(", ")
    val meta =
        listOfNotNull(
            format,
            episodes,
            year,
            sources.ifBlank { null },
        ).joinToString(" · ")
    val colors = MaterialTheme.colorScheme
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(16.dp))
                .background(colors.surfaceVariant.copy(alpha = 0.45f))
                .clickable(enabled = enabled, onClick = onClick)
                .padding(10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The poster loads asynchronously with a crossfade. The surfaceVariant background fills
        // the 46×66dp slot until an image is drawn, and the image is cropped to fit the slot.
        AsyncImage(
            model =
                ImageRequest.Builder(LocalContext.current)
                    .data(candidate.posterUrl)
                    .crossfade(true)
                    .build(),
            contentDescription = null,
            modifier =
                Modifier
                    .size(46.dp, 66.dp)
                    .clip(RoundedCornerShape(8.dp))
                    .background(colors.surfaceVariant),
            contentScale = ContentScale.Crop,
        )
        Spacer(Modifier.width(12.dp))
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(2.dp),
        ) {
            Text(
                candidate.titleEn,
                color = colors.onSurface,
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = LoadingDefaults.fontFamily,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
            )
            // The subtitle line is rendered whenever titleRu is non-null.
            candidate.titleRu?.let { subtitle ->
                Text(
                    subtitle,
                    color = colors.onSurfaceVariant,
                    fontSize = 13.sp,
                    fontFamily = LoadingDefaults.fontFamily,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            }
            // meta is blank only when format, episodes, year and sources are all missing; in that
            // case the third line is skipped entirely.
            if (meta.isNotBlank()) {
                Text(
                    meta,
                    color = colors.onSurfaceVariant.copy(alpha = 0.8f),
                    fontSize = 11.sp,
                    fontFamily = LoadingDefaults.fontFamily,
                )
            }
        }
    }
}

/**
 * Centers its content in a full-width box with 36dp of vertical padding. The pickers use it for
 * spinners and empty-state text so these states have the same height.
 */
@Composable
fun ContentPlaceholder(content: @Composable () -> Unit) {
    Box(
        modifier = Modifier.fillMaxWidth().padding(vertical = 36.dp),
        contentAlignment = Alignment.Center,
    ) {
        content()
    }
}

/**
 * Cover-picker section of the sheet: a bilingual header followed by one of three bodies. Loading
 * is checked first, so the empty message appears only after loading has finished with no items.
 * The grid is shown only when loading is false and at least one cover exists.
 */
@Composable
fun ColumnScope.CoverPickerSection(
    state: CoverPickerState,
    isRussian: Boolean,
    onPickCover: (CoverOption) -> Unit,
) {
    SheetHeader(
        if (isRussian) "Сменить обложку" else "Change cover",
        if (isRussian) {
            "Обложки этого тайтла из других каталогов. Под каждой — как тайтл назван там."
        } else {
            "Covers for this title from other catalogues, captioned with the name used there."
        },
    )
    if (state.loading) {
        ContentPlaceholder { CircularProgressIndicator(color = AccentColor) }
    } else if (state.items.isEmpty()) {
        ContentPlaceholder { CoverEmptyText(isRussian) }
    } else {
        // weight(1f, fill = false) lets the grid be shorter than the remaining space but never
        // taller, so a long grid scrolls inside the sheet instead of pushing the header out of
        // view.
        Box(modifier = Modifier.weight(1f, fill = false)) {
            CoverSourceList(state, onPickCover)
        }
    }
}

/**
 * Three-column grid of cover options, with items supplied by coverOptions. The saving overlay is
 * placed after the grid inside the same Box, so it draws on top of the grid and blocks taps while
 * state.saving is true.
 */
@Composable
fun CoverSourceList(
    state: CoverPickerState,
    onPickCover: (CoverOption) -> Unit,
) {
    Box {
        LazyVerticalGrid(
            columns = GridCells.Fixed(3),
            contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            coverOptions(state, onPickCover)
        }
        if (state.saving) {
            SavingOverlay()
        }
    }
}

/**
 * Circular 48dp navigation button that defaults to a back arrow. The backdrop, the circle shape
 * and a fallback block (translucent white fill plus a 1dp border) are passed to glassOrClassic.
 * The fill and border are slightly more opaque in light mode: 0.14/0.28 there versus 0.1/0.22 in
 * dark mode.
 */
@Composable
fun NavButton(
    backdrop: Backdrop,
    isDark: Boolean,
    onClick: () -> Unit,
    modifier: Modifier,
    icon: ImageVector = Icons.AutoMirrored.Rounded.ArrowBack,
    contentDescription: String = "Back",
) {
    val fillColor = Color.White.copy(alpha = if (isDark) 0.1f else 0.14f)
    val borderColor = Color.White.copy(alpha = if (isDark) 0.22f else 0.28f)
    Box(
        modifier =
            modifier
                .size(48.dp)
                .clip(CircleShape)
                .glassOrClassic(backdrop, CircleShape) { background(fillColor).border(1.dp, borderColor, CircleShape) }
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = onClick,
                ),
        contentAlignment = Alignment.Center,
    ) {
        // When LocalLightGlass is true the icon uses onSurface so it stays readable; otherwise it
        // is plain white.
        val tint = if (LocalLightGlass.current) MaterialTheme.colorScheme.onSurface else Color.White
        Icon(icon, contentDescription = contentDescription, modifier = Modifier.size(22.dp), tint = tint)
    }
}

/**
 * Large 58dp circular play button that uses the same glassOrClassic call as NavButton, with a
 * near-opaque white fallback fill. The icon is tinted onSurface.
 */
@Composable
fun StartWatchingButton(
    backdrop: Backdrop,
    onClick: () -> Unit,
    modifier: Modifier,
) {
    val tint = MaterialTheme.colorScheme.onSurface
    Box(
        modifier =
            modifier
                .size(58.dp)
                .clip(CircleShape)
                .glassOrClassic(backdrop, CircleShape) { background(Color.White.copy(alpha = 0.85f)) }
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = onClick,
                ),
        contentAlignment = Alignment.Center,
    ) {
        // The play glyph is shifted 1dp to the right within the circle.
        Icon(
            Icons.Rounded.PlayArrow,
            contentDescription = "Start watching",
            modifier = Modifier.size(28.dp).offset(x = 1.dp),
            tint = tint,
        )
    }
}

/**
 * Prepares the colors and scroll behaviour of the details page and forwards them, with every input
 * and callback, to DetailsSheetBody. The poster accent drives the header gradient. Scroll position
 * decides when the header counts as collapsed, which is reported upward through
 * onHeaderCollapsedChange. The overscroll factory is installed for everything inside the body.
 */
@Composable
fun DetailsSheet(
    anime: Anime,
    title: String,
    tabState: DetailTabState,
    language: Language,
    isDark: Boolean,
    posterUrl: String?,
    relatedTitles: List<*>,
    providerLinks: List<*>,
    episodeState: EpisodeListState,
    onBack: () -> Unit,
    onPlay: () -> Unit,
    onOpenEpisodes: () -> Unit,
    onToggleFavorite: () -> Unit,
    onOpenStatus: () -> Unit,
    onOpenCover: () -> Unit,
    watchStatus: WatchStatus?,
    sourceState: SourceListState,
    onOpenTitlePicker: () -> Unit,
    onOpenDates: () -> Unit,
    onHeaderCollapsedChange: (Boolean) -> Unit,
    onOpenRating: () -> Unit = {},
) {
    val context = LocalContext.current
    // Details exist only once the tab state is LoadedDetailTab; for any other state the body
    // receives null.
    val details: ApiSearchResult? = (tabState as? LoadedDetailTab)?.details
    val menuExpanded = remember { mutableStateOf(false) }
    val colors = MaterialTheme.colorScheme
    val background = colors.background
    val onBackground = colors.onBackground
    val secondaryText = colors.onSurfaceVariant
    val cardTint = if (isDark) Color.White.copy(alpha = 0.08f) else Color.Black.copy(alpha = 0.05f)
    val isRussian = language == Language.RU
    val primary = colors.primary
    // The accent starts as the theme primary and is reset to it whenever posterUrl changes,
    // because posterUrl is the remember key. The effect below then replaces it with the color
    // derived from the poster. That effect restarts when either the URL or the primary color
    // changes, for example after a theme switch.
    val posterColor = remember(posterUrl) { mutableStateOf(primary) }
    LaunchedEffect(posterUrl, primary) {
        posterColor.value = posterAccentColor(posterUrl, primary)
    }
    val accent = posterColor.value
    // The top of the header is the accent pushed 48% of the way to black in dark mode, or 68% of
    // the way to white in light mode. The gradient blends that into the background: 18% (dark) or
    // 28% (light) of the way at 30% of the height, and solid background from 68% down.
    val headerBrush =
        remember(accent, background, isDark) {
            val top =
                if (isDark) {
                    lerp(accent, Color.Black, 0.48f)
                } else {
                    lerp(accent, Color.White, 0.68f)
                }
            Brush.verticalGradient(
                0f to top,
                0.3f to lerp(top, background, if (isDark) 0.18f else 0.28f),
                0.68f to background,
                1f to background,
            )
        }
    val edgeInset = 28.dp
    val scrollState = rememberScrollState()
    val density = LocalDensity.current
    val heroHeight = 400.dp
    val statusBarTop = WindowInsets.statusBars.getTop(density)
    val heroCorner = 30.dp
    // The header counts as collapsed once the scroll offset reaches the hero height minus the edge
    // inset, less the status-bar inset. Example: at density 3, (400 − 28)dp = 1116px; with a 72px
    // status bar, the flag turns true at a scroll value of 1044px.
    val collapseThresholdPx = with(density) { (heroHeight - edgeInset).toPx() }
    val headerCollapsed =
        remember(statusBarTop, collapseThresholdPx) {
            derivedStateOf { scrollState.value >= collapseThresholdPx - statusBarTop }
        }
    // The effect below is keyed only on the collapsed flag. rememberUpdatedState lets it call the
    // newest callback without restarting when the caller passes a new lambda.
    val currentOnHeaderCollapsedChange = rememberUpdatedState(onHeaderCollapsedChange)
    val collapsed = headerCollapsed.value
    // The effect runs once with the initial value and again on each flip, so the parent always
    // learns the starting state as well as every change.
    LaunchedEffect(collapsed) {
        currentOnHeaderCollapsedChange.value(collapsed)
    }
    val overscrollContext = LocalContext.current
    val edgeInsetPx = with(density) { edgeInset.toPx() }
    // Settings.Global.getFloat returns the 1f default when the setting is absent, so only an
    // explicit zero scale counts as disabled. The setting is read only when the context or edge
    // inset changes, not on every recomposition.
    val overscrollFactory =
        remember(overscrollContext, edgeInsetPx) {
            // Animations switched off in developer options disable the stretch effect.
            val animationsDisabled =
                Settings.Global.getFloat(
                    overscrollContext.contentResolver,
                    "animator_duration_scale",
                    1f,
                ) == 0f
            EdgeOverscrollFactory(edgeInsetPx, animationsDisabled)
        }
    // Every scrollable inside the body picks up the custom factory through LocalOverscrollFactory,
    // so overscroll there uses EdgeOverscrollFactory.
    CompositionLocalProvider(LocalOverscrollFactory provides overscrollFactory) {
        DetailsSheetBody(
            heroHeight = heroHeight,
            heroCorner = heroCorner,
            scrollState = scrollState,
            posterUrl = posterUrl,
            context = context,
            title = title,
            isDark = isDark,
            edgeInset = edgeInset,
            headerBrush = headerBrush,
            episodeState = episodeState,
            language = language,
            onBackground = onBackground,
            relatedTitles = relatedTitles,
            background = background,
            sourceState = sourceState,
            anime = anime,
            details = details,
            isRussian = isRussian,
            providerLinks = providerLinks,
            tabState = tabState,
            secondaryText = secondaryText,
            watchStatus = watchStatus,
            onOpenCover = onOpenCover,
            onOpenTitlePicker = onOpenTitlePicker,
            onOpenDates = onOpenDates,
            onOpenRating = onOpenRating,
            onToggleFavorite = onToggleFavorite,
            onPlay = onPlay,
            onOpenEpisodes = onOpenEpisodes,
            onBack = onBack,
            cardTint = cardTint,
            onOpenStatus = onOpenStatus,
            menuExpanded = menuExpanded,
        )
    }
}

/**
 * Two-item frosted dock that switches between pages. Index 0 is Details and index 1 is Episodes or
 * Chapters, and selectedTab is compared with these fixed indices. The border is barely visible in
 * dark mode (alpha 0.12) and strong in light mode (alpha 0.8).
 */
@Composable
fun DetailsTabs(
    backdrop: Backdrop,
    isDark: Boolean,
    language: Language,
    isManga: Boolean,
    selectedTab: Int,
    onSelectTab: (Int) -> Unit,
    modifier: Modifier,
) {
    val glassStyle = rememberSwitchStyle()
    val borderColor = Color.White.copy(alpha = if (isDark) 0.12f else 0.8f)
    val isRussian = language == Language.RU
    Row(
        modifier =
            modifier
                .height(56.dp)
                .clip(CircleShape)
                .frostedMaterial(backdrop, CircleShape, glassStyle)
                .border(0.5.dp, borderColor, CircleShape)
                .padding(horizontal = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        MiniDockItem(
            Icons.Rounded.Info,
            if (isRussian) "Детали" else "Details",
            selectedTab == 0,
            isDark,
            onClick = { onSelectTab(0) },
        )
        // The manga flag is checked before the language, giving four labels: Главы, Chapters,
        // Серии or Episodes.
        val secondLabel =
            if (isManga && isRussian) {
                "Главы"
            } else if (isManga) {
                "Chapters"
            } else if (isRussian) {
                "Серии"
            } else {
                "Episodes"
            }
        // Manga gets a book icon and everything else gets a play icon. The tap always selects
        // index 1.
        MiniDockItem(
            if (isManga) Icons.AutoMirrored.Rounded.MenuBook else Icons.Rounded.PlayArrow,
            secondLabel,
            selectedTab == 1,
            isDark,
            onClick = { onSelectTab(1) },
        )
    }
}

/**
 * Draws the sheet body for whichever picker is active. For NoPicker it returns before laying
 * anything out, so the sheet has no content. Otherwise it builds a full-width column padded below
 * the sheet handle area and above the navigation bar, and each branch forwards the user's choice
 * to the matching callback.
 */
@Composable
fun PickerSheetContent(
    state: PickerState,
    isRussian: Boolean,
    isDark: Boolean,
    onPickCover: (CoverOption) -> Unit,
    onPickSource: (TitleCandidate) -> Unit,
    onNoneOfThese: () -> Unit,
    onSearch: (String) -> Unit,
    onPickStatus: (WatchStatus?) -> Unit,
    onPickRatingMode: (Boolean) -> Unit,
    onPickDateMode: (Boolean) -> Unit,
    onSaveWatchDates: (Long?, Long?) -> Unit,
) {
    if (state == NoPicker) return
    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(top = SheetContentTopPadding)
                .navigationBarsPadding(),
    ) {
        // Both mode selectors share RatingModeSelector: true as the first argument means the
        // rating variant and false the date variant. Each callback maps the chosen index to a
        // Boolean, so index 1 gives true and any other index gives false; for example, tapping
        // index 0 calls onPickRatingMode(false).
        when (state) {
            is CoverPickerState -> CoverPickerSection(state, isRussian, onPickCover)
            is TitlePickerState ->
                TitlePickerContent(state, isRussian, onPickSource, onNoneOfThese, onSearch)
            is StatusPickerState -> WatchStatusPicker(state, isRussian, isDark, onPickStatus)
            is RatingModePickerState ->
                RatingModeSelector(true, state.selected, isRussian, isDark) { onPickRatingMode(it == 1) }
            is DateModePickerState ->
                RatingModeSelector(false, state.settings.enabled, isRussian, isDark) { onPickDateMode(it == 1) }
            is WatchDatesPickerState -> DateRangeEditor(
                WatchDates(state.startDay?.let(LocalDate::ofEpochDay), state.endDay?.let(LocalDate::ofEpochDay)),
                isRussian, isDark, onSaveWatchDates,
            )
            NoPicker -> Unit
        }
    }
}

/**
 * Screen entry for one title. Keying koinViewModel on animeId gives each title its own view-model
 * instance, created with the id as a parameter. Every flow is collected with
 * collectAsStateWithLifecycle, so collection pauses while the screen is below the STARTED
 * lifecycle state.
 */
@Composable
fun AnimeDetailRoute(
    navController: NavController,
    animeId: String,
    openEpisodes: Boolean,
    modifier: Modifier,
    viewModel: AnimeDetailViewModel = koinViewModel(key = animeId) { parametersOf(animeId) },
) {
    val animeState = viewModel.anime.collectAsStateWithLifecycle()
    val languageState = viewModel.language.collectAsStateWithLifecycle()
    val episodesState = viewModel.episodes.collectAsStateWithLifecycle()
    val favoriteState = viewModel.isFavorite.collectAsStateWithLifecycle()
    val watchStatusState = viewModel.watchStatus.collectAsStateWithLifecycle()
    val sourcesState = viewModel.sources.collectAsStateWithLifecycle()
    val seasonsState = viewModel.seasons.collectAsStateWithLifecycle()
    val providerLinksState = viewModel.providerLinks.collectAsStateWithLifecycle()
    val isDark = LoadingDefaults.isDarkTheme()
    val anime = animeState.value
    // The null check comes before attach and before any remembered screen state, so none of that
    // setup runs for a missing title.
    if (anime == null) {
        // The title is gone, leave the screen.
        LaunchedEffect(Unit) {
            navController.popBackStack()
        }
        return
    }
    val applicationContext = LocalContext.current.applicationContext
    // Keyed on the view-model instance, so attach runs once per instance rather than on each
    // recomposition. It receives the application context, not the activity context.
    LaunchedEffect(viewModel) {
        viewModel.attach(applicationContext)
    }
    val background = MaterialTheme.colorScheme.background
    // The backdrop records an opaque background rectangle before the page content, so glass
    // elements sampling it never see transparency.
    val backdrop = rememberLayerBackdrop { drawRect(background); drawContent() }
    val scope = rememberCoroutineScope()
    val view: View = LocalView.current
    val episodeMenuTarget = remember { mutableStateOf<EpisodeMenuState?>(null) }
    val showEpisodeMenu = remember { mutableStateOf(false) }
    val scrollOffset = remember { ScrollOffsetHolder(0f) }
    val ratingDialogVisible = remember { mutableStateOf(false) }
    val ratingTarget = remember { mutableStateOf<EpisodeMenuState?>(null) }
    // While the episode menu is open, back closes the menu instead of leaving the screen. The
    // handler is inactive otherwise.
    BackHandler(showEpisodeMenu.value) {
        showEpisodeMenu.value = false
    }
    // The pager always has two pages and opens on page 1 when the route asks for episodes.
    val pagerState = rememberPagerState(if (openEpisodes) 1 else 0) { 2 }
    val headerExpanded = remember { mutableStateOf(true) }
    // Light status-bar icons are requested only on page 0 with the header expanded. Using
    // derivedStateOf means StatusBarIcons sees a new value only when that combined condition
    // flips.
    val lightStatusBar =
        remember {
            derivedStateOf { pagerState.currentPage == 0 && headerExpanded.value }
        }
    StatusBarIcons(lightStatusBar.value)
    // Uses the same fallback as toLookupRequest: the language-specific title when non-blank,
    // otherwise the generic title.
    val displayTitle =
        when (languageState.value) {
            Language.RU -> anime.titleRu?.takeUnless { it.isBlank() } ?: anime.title
            Language.EN -> anime.titleEn?.takeUnless { it.isBlank() } ?: anime.title
        }
    // The copy carries the localized title and is recreated only when the record or the display
    // title changes. This keeps the view model's creation parameter stable across unrelated
    // recompositions.
    val titledAnime = remember(anime, displayTitle) { anime.copy(title = displayTitle) }
    val isManga = anime.mediaType == MediaType2.MANGA
    // Manga has no episode menu, so no SeasonViewModel is created for it.
    val episodeMenuViewModel: SeasonViewModel? =
        if (isManga) {
            null
        } else {
            // The key joins the id, three catalogue ids and both titles. Changing any of them, for
            // example after a new title is picked, produces a new key and therefore a fresh view
            // model. Null values interpolate as the text "null", e.g. "episode_menu_42_null_…".
            val menuKey =
                "episode_menu_${anime.id}_${anime.malId}_${anime.anilistId}_${anime.tmdbId}_" +
                    "${anime.titleEn}_${anime.titleRu}"
            koinViewModel(key = menuKey) { parametersOf(titledAnime) }
        }
    val pickerState = viewModel.picker.collectAsStateWithLifecycle()
    val lastPicker = remember { mutableStateOf<PickerState>(NoPicker) }
    // SideEffect runs after every successful composition and records the latest non-empty picker.
    // When the flow drops back to NoPicker, lastPicker still holds what was shown.
    SideEffect {
        if (pickerState.value != NoPicker) {
            lastPicker.value = pickerState.value
        }
    }
    // Keep showing the last picker while the sheet animates out.
    val shownPicker = if (pickerState.value != NoPicker) pickerState.value else lastPicker.value
    // Back dismisses the picker only while one is open. Otherwise the handler is disabled and back
    // reaches the screen-level handlers.
    BackHandler(pickerState.value != NoPicker, onBack = viewModel::dismissPicker)
    // The sheet is visible exactly when the flow holds a real picker, while its content uses
    // shownPicker so the outgoing section stays drawn. Dismissing by gesture and pressing back
    // both go through dismissPicker.
    GlassBottomSheet(
        visible = pickerState.value != NoPicker,
        onDismiss = viewModel::dismissPicker,
        modifier = modifier,
        backdrop = backdrop,
        content = {
            AnimeDetailPages(
                background = background,
                backdrop = backdrop,
                isDark = isDark,
                navController = navController,
                viewModel = viewModel,
                isManga = isManga,
                pagerState = pagerState,
                view = view,
                scope = scope,
                anime = anime,
                displayTitle = displayTitle,
                episodeMenuViewModel = episodeMenuViewModel,
                scrollOffset = scrollOffset,
                providerLinks = providerLinksState,
                episodes = episodesState,
                language = languageState,
                isFavorite = favoriteState,
                watchStatus = watchStatusState,
                sources = sourcesState,
                seasons = seasonsState,
                headerExpanded = headerExpanded,
                episodeMenuTarget = episodeMenuTarget,
                showEpisodeMenu = showEpisodeMenu,
                ratingTarget = ratingTarget,
                ratingDialogVisible = ratingDialogVisible,
            )
        },
        sheetContent = {
            PickerSheet(shownPicker, isDark, viewModel, languageState.value)
        },
    )
}

/**
 * Circular 52dp bookmark toggle. Background and tint animate with detailMotionSpec between primary
 * fill with a white icon when favorited, and a faint neutral fill with a primary icon otherwise.
 * The neutral fill is white at 0.08 alpha in dark mode and black at 0.06 in light mode. The
 * content description covers all four combinations of favorite state and language.
 */
@Composable
fun FavoriteButton(
    isFavorite: Boolean,
    isDark: Boolean,
    isRussian: Boolean,
    onClick: () -> Unit,
) {
    val primary = MaterialTheme.colorScheme.primary
    val targetBackground =
        if (isFavorite) {
            primary
        } else if (isDark) {
            Color.White.copy(alpha = 0.08f)
        } else {
            Color.Black.copy(alpha = 0.06f)
        }
    val background by animateColorAsState(targetBackground, detailMotionSpec(), label = "favoriteBg")
    val tint by animateColorAsState(
        if (isFavorite) Color.White else primary,
        detailMotionSpec(),
        label = "favoriteTint",
    )
    Box(
        modifier =
            Modifier
                .size(52.dp)
                .clip(CircleShape)
                .background(background)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = onClick,
                ),
        contentAlignment = Alignment.Center,
    ) {
        val icon = if (isFavorite) Icons.Rounded.Bookmark else Icons.Rounded.BookmarkBorder
        val contentDescription =
            if (isFavorite && isRussian) {
                "Убрать из избранного"
            } else if (isFavorite) {
                "Remove from favorites"
            } else if (isRussian) {
                "В избранное"
            } else {
                "Add to favorites"
            }
        Icon(icon, contentDescription = contentDescription, modifier = Modifier.size(24.dp), tint = tint)
    }
}

/**
 * Static rounded tag used for short facts on the details page. Padding is 12dp horizontal and 7dp
 * vertical, and the text style is labelLarge in the app font.
 */
@Composable
fun InfoLabel(
    text: String,
    background: Color,
    contentColor: Color,
) {
    Box(
        modifier =
            Modifier
                .clip(CircleShape)
                .background(background)
                .padding(horizontal = 12.dp, vertical = 7.dp),
    ) {
        Text(
            text,
            color = contentColor,
            style =
                MaterialTheme.typography.labelLarge.copy(
                    fontWeight = FontWeight.Medium,
                    fontFamily = LoadingDefaults.fontFamily,
                ),
        )
    }
}

/**
 * One dock entry. Unselected entries show only the icon at 55% alpha on a transparent pill.
 * Selecting one fades in a tinted pill and expands the label beside the icon. Entry runs
 * detailMotionSpec with a 180ms fade, and exit runs detailExitSpec with a 120ms fade. The icon
 * always carries the label as its content description, even while the text is hidden.
 */
@Composable
fun MiniDockItem(
    icon: ImageVector,
    label: String,
    selected: Boolean,
    isDark: Boolean,
    onClick: () -> Unit,
) {
    val contentColor = if (isDark) Color.White else MaterialTheme.colorScheme.onSurface
    val targetPill =
        if (selected) {
            if (isDark) Color.White.copy(alpha = 0.14f) else Color.Black.copy(alpha = 0.07f)
        } else {
            Color.Transparent
        }
    val pillColor by animateColorAsState(targetPill, detailMotionSpec(), label = "miniDockPillBg")
    val tint by animateColorAsState(
        if (selected) contentColor else contentColor.copy(alpha = 0.55f),
        detailMotionSpec(),
        label = "miniDockTint",
    )
    Row(
        modifier =
            Modifier
                .clip(CircleShape)
                .background(pillColor)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = onClick,
                )
                .padding(horizontal = 14.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(icon, contentDescription = label, modifier = Modifier.size(22.dp), tint = tint)
        AnimatedVisibility(
            visible = selected,
            enter = expandHorizontally(detailMotionSpec()) + fadeIn(tween(180)),
            exit = shrinkHorizontally(detailExitSpec()) + fadeOut(tween(120)),
        ) {
            Text(
                label,
                modifier = Modifier.padding(start = 8.dp),
                color = contentColor,
                maxLines = 1,
            )
        }
    }
}

/**
 * Modal sheet listing sources to choose from. With an empty list it returns before creating the
 * sheet, so nothing appears and onDismiss is never called. skipPartiallyExpanded opens it straight
 * to the fully expanded state.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun <T> SourcePickerSheet(
    sources: List<T>,
    isRussian: Boolean,
    onSelect: (T) -> Unit,
    onDismiss: () -> Unit,
) {
    if (sources.isEmpty()) return
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
    ) {
        SourcePickerList(isRussian, sources, onSelect)
    }
}

/**
 * Fills its parent Box with a 35% black scrim and a centered spinner. Because callers place it
 * after their list, it covers the whole list area.
 */
@Composable
fun SavingOverlay() {
    Box(
        modifier =
            Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.35f))
                // Swallows taps while saving.
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = {},
                ),
        contentAlignment = Alignment.Center,
    ) {
        CircularProgressIndicator(color = AccentColor, strokeWidth = 2.5.dp)
    }
}

/**
 * Tappable season pill labelled with seasonLabel's text, then the episode count and a localized
 * suffix. Example: 12 episodes in English give "<label> · 12 ep.". Ongoing seasons use AccentColor
 * and finished ones the theme primary. The content is always white so it stays readable on either
 * fill.
 */
@Composable
fun SeasonRow(
    info: SeasonInfo,
    isRussian: Boolean,
    onClick: () -> Unit,
) {
    val background = if (info.ongoing) AccentColor else MaterialTheme.colorScheme.primary
    Row(
        modifier =
            Modifier
                .clip(CircleShape)
                .background(background)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = onClick,
                )
                .padding(start = 10.dp, top = 8.dp, end = 14.dp, bottom = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            Icons.Rounded.PlayCircleFilled,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = Color.White,
        )
        Spacer(Modifier.width(7.dp))
        val label =
            if (isRussian) {
                seasonLabel(info, true) + " · " + info.episodes + " эп."
            } else {
                seasonLabel(info, false) + " · " + info.episodes + " ep."
            }
        Text(
            label,
            color = Color.White,
            style =
                MaterialTheme.typography.labelLarge.copy(
                    fontWeight = FontWeight.Bold,
                    fontFamily = LoadingDefaults.fontFamily,
                ),
        )
    }
}

/**
 * Section title preceded by a 4×18dp primary-colored bar with 2dp rounded corners. The text color
 * comes from the caller.
 */
@Composable
fun SectionHeader(
    text: String,
    color: Color,
) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Box(
            modifier =
                Modifier
                    .size(4.dp, 18.dp)
                    .clip(RoundedCornerShape(2.dp))
                    .background(MaterialTheme.colorScheme.primary),
        )
        Spacer(Modifier.width(10.dp))
        Text(
            text,
            color = color,
            style =
                MaterialTheme.typography.titleMedium.copy(
                    fontWeight = FontWeight.Bold,
                    fontFamily = LoadingDefaults.fontFamily,
                ),
        )
    }
}

/**
 * Title-and-subtitle block used at the top of each picker section. It is padded 20dp horizontally
 * and 8dp vertically, and the subtitle uses 18sp line height for multi-line text.
 */
@Composable
fun SheetHeader(
    title: String,
    subtitle: String,
) {
    val colors = MaterialTheme.colorScheme
    Column(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 8.dp),
    ) {
        Text(
            title,
            color = colors.onSurface,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
            fontFamily = LoadingDefaults.fontFamily,
        )
        Spacer(Modifier.size(4.dp))
        Text(
            subtitle,
            color = colors.onSurfaceVariant,
            fontSize = 13.sp,
            fontFamily = LoadingDefaults.fontFamily,
            lineHeight = 18.sp,
        )
    }
}

/**
 * Title-picker section: a header, a search field, then either a spinner or the candidate list. The
 * search icon and the keyboard's search action both send the current field text to onSearch. The
 * saving overlay sits above whichever body is showing.
 */
@Composable
fun ColumnScope.TitlePickerContent(
    state: TitlePickerState,
    isRussian: Boolean,
    onPickSource: (TitleCandidate) -> Unit,
    onNoneOfThese: () -> Unit,
    onSearch: (String) -> Unit,
) {
    SheetHeader(
        if (isRussian) "Какой это тайтл?" else "Which title is this?",
        if (isRussian) {
            "Выберите верное название: оно запишется в карточку, и по нему подключатся каталоги. " +
                "Можно искать своим запросом или по id."
        } else {
            "Pick the right title: it is saved to the card and catalogues connect through it. " +
                "You can search with your own query or an id."
        },
    )
    // remember has no key, so the field starts from state.query once. Later changes to state.query
    // do not overwrite what the user typed while this section stays composed.
    val query = remember { mutableStateOf(state.query) }
    OutlinedTextField(
        value = query.value,
        onValueChange = { query.value = it },
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 6.dp),
        placeholder = { TitleSearchPlaceholder(isRussian) },
        trailingIcon = { SearchAction(onClick = { onSearch(query.value) }) },
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
        keyboardActions = KeyboardActions(onSearch = { onSearch(query.value) }),
        singleLine = true,
        shape = RoundedCornerShape(14.dp),
    )
    // As in the cover picker, weight with fill = false lets the list shrink to its content but
    // stops it from pushing the header and search field out of the sheet.
    Box(modifier = Modifier.weight(1f, fill = false)) {
        if (state.loading) {
            ContentPlaceholder { CircularProgressIndicator(color = AccentColor) }
        } else {
            LazyColumn(
                contentPadding = PaddingValues(horizontal = 16.dp, vertical = 6.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                titleCandidates(state, onPickSource, isRussian, onNoneOfThese)
            }
        }
        // Drawn after the spinner or list in the same Box, so while saving it sits on top and
        // takes all taps.
        if (state.saving) {
            SavingOverlay()
        }
    }
}

/**
 * Status-picker section: a bilingual header followed by one row per option, built by
 * statusOptions. The onSurfaceVariant color is read here and passed in. The list is bounded by
 * weight(1f, fill = false), so long option lists scroll inside the sheet.
 */
@Composable
fun ColumnScope.WatchStatusPicker(
    state: StatusPickerState,
    isRussian: Boolean,
    isDark: Boolean,
    onPickStatus: (WatchStatus?) -> Unit,
) {
    SheetHeader(
        if (isRussian) "Статус просмотра" else "Watch status",
        if (isRussian) {
            "Виден в Details и работает в фильтре сортировки. Без выбора статус определяется по прогрессу."
        } else {
            "Shown in Details and used by the sort filter. Without a choice it follows your progress."
        },
    )
    val secondaryText = MaterialTheme.colorScheme.onSurfaceVariant
    LazyColumn(
        modifier = Modifier.weight(1f, fill = false),
        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 6.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        statusOptions(state, isRussian, isDark, secondaryText, onPickStatus)
    }
}

/**
 * Full-width selectable row for one watch status: an icon tile, the localized name and
 * description, and a round marker on the right. Selection tints the background with the accent
 * (alpha 0.2 in dark mode, 0.13 in light) and colors the icon and name. Unlike the other buttons
 * in this file, it keeps clickable's default indication.
 */
@Composable
fun StatusOptionRow(
    status: WatchStatus,
    isRussian: Boolean,
    isDark: Boolean,
    selected: Boolean,
    accent: Color,
    onClick: () -> Unit,
) {
    val colors = MaterialTheme.colorScheme
    val background =
        if (selected) {
            accent.copy(alpha = if (isDark) 0.2f else 0.13f)
        } else {
            idleOptionColor(isDark)
        }
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(18.dp))
                .background(background)
                .clickable(onClick = onClick)
                .padding(horizontal = 14.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon tile is dark in dark mode and near-white in light mode, so the icon stands out
        // from the tinted row behind it.
        val iconBackground =
            if (isDark) Color.Black.copy(alpha = 0.28f) else Color.White.copy(alpha = 0.75f)
        Box(
            modifier =
                Modifier
                    .size(40.dp)
                    .clip(RoundedCornerShape(12.dp))
                    .background(iconBackground),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                statusIcon(status),
                contentDescription = null,
                modifier = Modifier.size(22.dp),
                tint = if (selected) accent else colors.onSurfaceVariant,
            )
        }
        Spacer(Modifier.width(14.dp))
        Column(modifier = Modifier.weight(1f)) {
            Text(
                if (isRussian) status.russian else status.english,
                color = if (selected) accent else colors.onSurface,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = LoadingDefaults.fontFamily,
            )
            Text(
                if (isRussian) status.descriptionRu else status.descriptionEn,
                color = colors.onSurface.copy(alpha = 0.5f),
                fontSize = 13.sp,
                fontFamily = LoadingDefaults.fontFamily,
            )
        }
        Spacer(Modifier.width(10.dp))
        // A selected marker is a filled accent circle with a white check. An unselected one is an
        // empty 2dp ring at 22% onSurface alpha. Both are clipped to a 24dp circle before the
        // modifier is applied.
        val marker =
            if (selected) {
                Modifier.background(accent)
            } else {
                Modifier.border(2.dp, colors.onSurface.copy(alpha = 0.22f), CircleShape)
            }
        Box(
            modifier = Modifier.size(24.dp).clip(CircleShape).then(marker),
            contentAlignment = Alignment.Center,
        ) {
            if (selected) {
                Icon(
                    Icons.Rounded.Check,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = Color.White,
                )
            }
        }
    }
}

/**
 * Compact status chip with icon, localized name and a dropdown chevron. The color comes from
 * statusColor, with a theme-dependent fallback passed in. The chip background reuses that color at
 * 0.2 alpha in dark mode or 0.13 in light, and the chevron uses it at 70% alpha.
 */
@Composable
fun StatusChip(
    status: WatchStatus,
    isRussian: Boolean,
    isDark: Boolean,
    onClick: () -> Unit,
) {
    val fallback = if (isDark) Color.White.copy(alpha = 0.78f) else Color.Black.copy(alpha = 0.66f)
    val color = statusColor(status, fallback)
    Row(
        modifier =
            Modifier
                .clip(CircleShape)
                .background(color.copy(alpha = if (isDark) 0.2f else 0.13f))
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = onClick,
                )
                .padding(start = 12.dp, top = 7.dp, end = 8.dp, bottom = 7.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(statusIcon(status), contentDescription = null, modifier = Modifier.size(16.dp), tint = color)
        Spacer(Modifier.width(6.dp))
        Text(
            if (isRussian) status.russian else status.english,
            color = color,
            style =
                MaterialTheme.typography.labelLarge.copy(
                    fontWeight = FontWeight.SemiBold,
                    fontFamily = LoadingDefaults.fontFamily,
                ),
        )
        Spacer(Modifier.width(2.dp))
        Icon(
            Icons.Rounded.ExpandMore,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = color.copy(alpha = 0.7f),
        )
    }
}

/**
 * Turns the available videos into quality choices. Videos whose height cannot be determined are
 * skipped, and duplicate heights collapse into one entry ordered highest first. Example: heights
 * 720, unknown, 1080 and 720 give options for 1080 then 720. An empty input gives an empty list.
 */
fun qualityOptions(videos: ArrayList<VetroVideo>): ArrayList<QualityOption> {
    val heights = ArrayList<Int>()
    for (video in videos) {
        val height = videoHeight(video)
        if (height != null) {
            heights.add(height)
        }
    }
    // mapTo with a new ArrayList keeps the declared ArrayList return type instead of a read-only
    // List.
    return heights.distinct().sortedDescending().mapTo(ArrayList()) { QualityOption(it) }
}
