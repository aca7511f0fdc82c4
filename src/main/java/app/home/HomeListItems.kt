package app.home

import android.view.View
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import app.anilist.Language
import app.flow.EpisodeSelection
import app.library.model.AiringProgress
import app.library.model.Anime
import app.library.model.AnimeDetails
import app.library.model.MediaType2
import app.strings.mangaLabel
import app.strings.movieLabel
import app.strings.seriesLabel
import com.example.myapplication.domain.enrichment.weblinks.WebLinksEntry
import com.example.myapplication.domain.seasons.SeasonEpisodesEntry
import com.example.myapplication.media.progress.EpisodePlaybackProgress
import com.example.myapplication.media.progress.PlaybackEpisodeKey
import com.example.myapplication.ui.navigation.AddEditRoute
import com.example.myapplication.ui.navigation.DetailsRoute
import java.util.Locale
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toPersistentList

/*
 * The items HomeLazyColumnContent lays out, written from its calls: the header, the online results (the rows'
 * body moved from CardRenderer, the search row that R8 kept as a lambda class), their footer and empty state, the
 * favourites, the library rows with their card model, the fallback and the dock's spacer.
 */

/** The room the open search panel (ContentLambda.booksContent: its type tabs over its bar) takes over the list. */
private val SearchPanelHeight = 112.dp

/** The list's header: closed, the button that opens the search panel; open, the panel's room. */
@Composable
fun ComposeContentBlock(searchOpen: MutableState<Boolean>) {
    if (searchOpen.value) {
        Spacer(Modifier.fillMaxWidth().height(SearchPanelHeight))
    } else {
        Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp), horizontalArrangement = Arrangement.End) {
            IconButton(onClick = { searchOpen.value = true }) {
                Icon(Icons.Default.Search, contentDescription = if (Locale.getDefault().language == "ru") "Поиск" else "Search")
            }
        }
    }
}

/**
 * The online results of the query ([spacing] above them): their heading, the progress while the first ones load,
 * the error, then one result card a result, marked when added, its button adding it (ItemClickAction).
 */
internal fun apiSearchResultItems(
    scope: LazyListScope,
    detail: AnimeDetails,
    items: ImmutableList<ApiSearchUiModel>,
    state: HomeUiState,
    searchOpen: Boolean,
    genreTranslator: EpisodeSelection,
    view: View,
    viewModel: LibraryViewModel,
    spacing: Int,
) {
    scope.item(key = "api_results_header") {
        Text(
            detail.externalResultsLabel,
            Modifier.padding(start = 20.dp, top = spacing.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.labelMedium,
        )
    }
    if (state.apiSearchLoading && items.isEmpty()) {
        scope.item(key = "api_results_loading") {
            Box(Modifier.fillMaxWidth().padding(24.dp), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
        }
    }
    state.apiSearchError?.let { error ->
        scope.item(key = "api_results_error") {
            Text(error, Modifier.padding(horizontal = 20.dp), color = MaterialTheme.colorScheme.error)
        }
    }
    scope.items(items.size, key = { "api:" + LibraryViewModel.titleKey(items[it].result) }) { index ->
        val ui = items[index]
        val item = ui.result
        val language = viewModel.languageState.value
        val genres = item.genres
        // The result being stored shows as loading.
        val isFav = state.addingFromApiId == LibraryViewModel.titleKey(item)
        // Chips are recomputed only when genres or language change; at most the first three
        // genres are shown.
        val genreChips = remember(genres, language) {
            genres.take(3).map { g -> genreTranslator.localizedName(g, language) }.toPersistentList()
        }
        val itemDesc = ui.isAdded
        // The click action is cached and rebuilt only when view, view model or item changes,
        // keeping a stable lambda.
        val onClick = remember(view, viewModel, item) { ItemClickAction(view, viewModel, item) }
        val modifier = Modifier.padding(horizontal = 16.dp)
        val isBook = item.categoryType == "BOOK"
        // Book results ignore the media type filter and always get the audiobook label.
        val typeLabel: String = if (isBook) {
            if (language == Language.RU) "Аудиокнига" else "Audiobook"
        } else {
            detail.typeLabel(state.searchMediaTypeFilter)
        }
        MediaCard(item, itemDesc, isFav, onClick, modifier, genreChips, detail.addActionLabel, detail.addedConfirmLabel, typeLabel)
    }
}

/** A type's label on the cards (a result's under the search panel's tab, an entry's under its own type). */
private fun AnimeDetails.typeLabel(type: MediaType2): String = when (type) {
    MediaType2.ANIME -> contentTypeAnimeLabel
    MediaType2.MANGA -> mangaLabel()
    MediaType2.MOVIE -> movieLabel()
    MediaType2.SERIES -> seriesLabel()
}

/** Under the online results: where they come from. */
@Composable
fun ButtonSlotRenderer(detail: AnimeDetails) {
    Text(
        detail.apiSourceLabel,
        Modifier.fillMaxWidth().padding(8.dp),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.labelSmall,
    )
}

/** A query that found nothing in the library nor online. */
@Composable
fun EmptySearchResults(detail: AnimeDetails, searchOpen: MutableState<Boolean>) {
    Text(
        detail.noResults,
        Modifier.fillMaxWidth().padding(32.dp),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        textAlign = TextAlign.Center,
    )
}

/** Neither entries nor a query: a progress while the library is first read ([loadState] null), else the empty shelf. */
@Composable
fun ItemScreenFallback(detail: AnimeDetails, loadState: State<Any?>, searchOpen: MutableState<Boolean>) {
    Box(Modifier.fillMaxWidth().padding(top = 96.dp), contentAlignment = Alignment.Center) {
        if (loadState.value == null) {
            CircularProgressIndicator()
        } else {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Text(detail.sortedEmptyTitle, style = MaterialTheme.typography.titleMedium)
                Text(detail.sortedEmptyDesc, color = MaterialTheme.colorScheme.onSurfaceVariant)
                TextButton(onClick = { searchOpen.value = true }) { Text(detail.search) }
            }
        }
    }
}

/** Keeps the last entries above the floating dock. */
@Composable
fun HomeBottomDockSpacer() {
    Spacer(Modifier.navigationBarsPadding().height(112.dp))
}

/** The library rows' keys and content types. */
val libraryItemKey: (Anime) -> Any = { it.id }
val libraryItemContentType: (Anime) -> Any? = { "library_item" }

/**
 * The favourites (FavoritesSection with its FavoriteCard row): a tap opens the entry, a long press makes it the card
 * menu's entry at the card's bounds.
 */
@Composable
fun FavoriteCollectionContent(
    favoriteItems: List<Anime>,
    searchOpen: MutableState<Boolean>,
    sharedTransitionScope: SharedTransitionScope,
    seasons: State<Map<String, SeasonEpisodesEntry>>,
    progress: State<Map<String, Map<PlaybackEpisodeKey, EpisodePlaybackProgress>>>,
    airing: State<Map<String, AiringProgress>>,
    links: State<Map<String, WebLinksEntry>>,
    translate: State<Boolean>,
    viewModel: LibraryViewModel,
    navigator: AnimeDetails,
    genres: EpisodeSelection,
    anchorView: View,
    onOpenAnime: () -> Unit,
    navigationActions: NavController,
    animatedVisibilityScope: AnimatedVisibilityScope,
    selectedAnimeState: MutableState<Any?>,
    selectionBoundsState: MutableState<Any?>,
) {
    val cards = favoriteItems.map { rememberAnimeCardModel(seasons, progress, airing, links, translate, viewModel, navigator, genres, it) }
    FavoritesSection(cards, viewModel.languageState.collectAsState().value) { list ->
        val width = maxWidth * 0.42f
        LazyRow(contentPadding = PaddingValues(horizontal = 20.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            itemsIndexed(list, key = { _, card -> card.id }) { index, card ->
                val anime = favoriteItems[index]
                FavoriteCard(
                    card, null, index + 1,
                    { openAnime(onOpenAnime, navigationActions, anime) },
                    { bounds ->
                        selectedAnimeState.value = anime
                        selectionBoundsState.value = bounds.bounds
                    },
                    Modifier.width(width),
                )
            }
        }
    }
}

/**
 * One library entry: the first commit's card (showSharedMediaCard, bounds shared with the details screen) from its
 * card model. A tap opens the entry (not while selecting), Edit opens its edit route, a long press makes it the card
 * menu's entry. The selection, highlight and swipe states belong to the card menu, which the build lacks.
 */
@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
fun LibraryGridRow(
    item: Anime,
    anchorView: View,
    onOpenAnime: () -> Unit,
    navigationActions: NavController,
    isSelectionMode: Boolean,
    seasons: State<Map<String, SeasonEpisodesEntry>>,
    progress: State<Map<String, Map<PlaybackEpisodeKey, EpisodePlaybackProgress>>>,
    airing: State<Map<String, AiringProgress>>,
    links: State<Map<String, WebLinksEntry>>,
    translate: State<Boolean>,
    searchOpen: MutableState<Boolean>,
    viewModel: LibraryViewModel,
    navigator: AnimeDetails,
    genres: EpisodeSelection,
    sharedTransitionScope: SharedTransitionScope,
    animatedVisibilityScope: AnimatedVisibilityScope,
    onCardAction: (String, Any?) -> Unit,
    selectedAnimeState: MutableState<Any?>,
    selectionBoundsState: MutableState<Any?>,
    selectedState: MutableState<Any?>,
    highlightState: MutableState<Any?>,
    dismissState: MutableState<Any?>,
) {
    val card = rememberAnimeCardModel(seasons, progress, airing, links, translate, viewModel, navigator, genres, item)
    with(sharedTransitionScope) {
        showSharedMediaCard(
            card,
            animatedVisibilityScope,
            onClick = { if (!isSelectionMode) openAnime(onOpenAnime, navigationActions, item) },
            onEditClick = { navigationActions.navigate(AddEditRoute(animeId = item.id)) },
            modifier = Modifier.padding(horizontal = 16.dp),
            onLongClick = { selectedAnimeState.value = item },
        )
    }
}

private fun openAnime(onOpenAnime: () -> Unit, navigationActions: NavController, anime: Anime) {
    onOpenAnime()
    navigationActions.navigate(DetailsRoute(animeId = anime.id))
}

/**
 * An entry's card model in the app's language: the title in that language when titles are translated, the first
 * three tags by their names in it, the type's label, the local cover, the web links of that language, and the
 * progress line (buildPlaybackProgress: the last played episode, the season's airing).
 */
@Composable
internal fun rememberAnimeCardModel(
    seasons: State<Map<String, SeasonEpisodesEntry>>,
    progress: State<Map<String, Map<PlaybackEpisodeKey, EpisodePlaybackProgress>>>,
    airing: State<Map<String, AiringProgress>>,
    links: State<Map<String, WebLinksEntry>>,
    translate: State<Boolean>,
    viewModel: LibraryViewModel,
    navigator: AnimeDetails,
    genres: EpisodeSelection,
    anime: Anime,
): AnimeCardState {
    val language = viewModel.languageState.collectAsState().value
    val entry = seasons.value[anime.id]
    val played = progress.value[anime.id]
    val aired = airing.value[anime.id]
    val link = links.value[anime.id]
    val translated = translate.value
    return remember(anime, language, entry, played, aired, link, translated) {
        val title = if (!translated) anime.title else when (language) {
            Language.RU -> anime.titleRu
            Language.EN -> anime.titleEn
        } ?: anime.title
        val episodesText = when (anime.mediaType) {
            MediaType2.MOVIE -> "1 film"
            else -> anime.episodes.let { if (it <= 0) "N/A" else "$it eps" }
        }
        AnimeCardState(
            id = anime.id,
            title = title,
            titleEn = anime.titleEn,
            rating = anime.rating,
            genres = anime.tags.take(3).map { genres.localizedName(it, language) }.toPersistentList(),
            episodesLabel = episodesText,
            imagePath = viewModel.normalize(anime.imageFileName),
            mediaTypeLabel = navigator.typeLabel(anime.mediaType),
            mediaType = anime.mediaType,
            isFavorite = anime.isFavorite,
            webLinks = link?.let { if (language == Language.RU) it.ruLinks else it.enLinks }.orEmpty(),
            language = language,
            airing = buildPlaybackProgress(
                entry ?: SeasonEpisodesEntry(anime.id),
                anime.episodes,
                played?.maxByOrNull { it.value.updatedAtEpochMs }?.key,
                aired,
                null,
            ),
            status = anime.watchStatus,
        )
    }
}
