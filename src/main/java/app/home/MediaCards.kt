/*
 * Builds the home-screen media cards in Compose and works out the progress data shown on them.
 * MediaCard draws a fixed-height search-result row with a poster, rating, genres, an episode or
 * book line and an add button. FavoriteCard draws a poster tile with a rank, title and meta line.
 * FavoritesSection adds a heading and a count, then hands the list to caller content inside
 * BoxWithConstraints. buildPlaybackProgress picks one AiringCardInfo from manga reading, airing or
 * saved playback data in a fixed priority, and uses buildAiringProgress for every airing-based
 * result.
 */
package app.home

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.anilist.ApiSearchResult
import app.anilist.Language as AppLanguage
import app.catalog.formatRating
import app.catalog.hasAired
import app.catalog.resolveAiringSeason
import app.catalog.resolveDefaultSeason
import app.gestures.CardBoundsState
import app.library.model.AiringProgress
import app.modifiers.trackBounds
import app.manga.prefetch.MangaReadingSummary
import theme.AppFontFamily as BebasNeue
import theme.CardBorderLight as BorderLight
import theme.SecondaryTextDark as TextSecondaryDark
import theme.isDarkTheme as isAppDarkTheme
import theme.ratingColor
import app.ui.pressScaleClickable
import coil3.compose.AsyncImage
import coil3.request.ImageRequest
import coil3.request.crossfade
import com.example.myapplication.domain.seasons.SeasonEpisodesEntry
import com.example.myapplication.media.progress.PlaybackEpisodeKey
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf
import java.util.Locale

@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun MediaCard(
    result: ApiSearchResult,
    isAdded: Boolean,
    isLoading: Boolean,
    onAddClick: () -> Unit,
    modifier: Modifier,
    genres: ImmutableList<String>?,
    addLabel: String,
    addedLabel: String,
    mediaTypeLabel: String,
) {
    // The derived card state is cached and rebuilt only when result, isAdded, isLoading or genres
    // changes. mediaTypeLabel is read inside the block but is not one of the keys.
    val card = remember(result, isAdded, isLoading, genres) {
        val rating = formatRating(result.rating)
        // For books this slot holds the English title, or an empty string when it is null. Other
        // types get a count plus an optional year: a TV entry with 12 episodes and seasonYear 2020
        // gives "12 eps · 2020", 0 episodes gives "N/A", and a MOVIE with no year gives "1 film".
        val episodesText = if (result.type == "BOOK") {
            result.titleEn.orEmpty()
        } else {
            when (result.type) {
                "MOVIE" -> "1 film"
                else -> result.episodes.let { if (it <= 0) "N/A" else "$it eps" }
            } + (result.seasonYear?.let { " · $it" } ?: "")
        }
        // A rating of zero or below becomes null, so no badge is drawn. Genres passed by the
        // caller are used as given, even when the list is empty. Only a null list falls back to
        // the first three genres of the result.
        ApiSearchResultCardState(
            title = result.title,
            rating = rating.takeIf { it > 0f },
            genres = genres ?: persistentListOf(*result.genres.take(3).toTypedArray()),
            episodesText = episodesText,
            posterUrl = result.posterUrl,
            isAdded = isAdded,
            isLoading = isLoading,
            mediaTypeLabel = mediaTypeLabel,
        )
    }
    // Decides where episodesText appears. Books get a block of up to three lines under the genres.
    // Other types get a single line beside the add button.
    val isBook = result.type == "BOOK"

    val isDark = isAppDarkTheme()
    val cardColor = if (isDark) Color(0xFF1C1C1C) else MaterialTheme.colorScheme.surface
    val borderColor = if (isDark) Color.White.copy(alpha = 0.15f) else BorderLight
    val shadowColor = Color.Black.copy(alpha = if (isDark) 0.5f else 0.08f)
    val secondaryTextColor = if (isDark) TextSecondaryDark else Color(0xFF8E8E93)
    val chipColor = Color.Black.copy(alpha = if (isDark) 0.35f else 0.08f)
    val cardShape = RoundedCornerShape(24.dp)

    // The shadow comes before the clip so it is drawn outside the rounded shape. The clip,
    // background and border then share the same 24dp shape. The height is fixed at 180dp, so all
    // content must fit inside it.
    Box(
        modifier = modifier.fillMaxWidth().height(180.dp)
            .shadow(elevation = if (isDark) 8.dp else 4.dp, shape = cardShape, spotColor = shadowColor)
            .clip(cardShape)
            .background(cardColor)
            .border(1.dp, borderColor, cardShape),
    ) {
        Row(modifier = Modifier.fillMaxSize().padding(12.dp)) {
            // The poster fills the row height at a 0.7 width-to-height ratio. With 12dp of padding
            // on each side that is 156dp tall and about 109dp wide.
            Box(
                modifier = Modifier.fillMaxHeight().aspectRatio(0.7f).clip(RoundedCornerShape(16.dp))
                    .background(Color(if (isDark) 0xFF2C2C2C else 0xFFE8E8E8)),
                contentAlignment = Alignment.Center,
            ) {
                // The initial stays underneath as a placeholder until the poster is drawn over it
                Text(
                    text = card.title.take(1).uppercase(),
                    color = (if (isDark) Color.White else Color.Black).copy(alpha = if (isDark) 0.3f else 0.15f),
                    fontSize = 28.sp,
                    fontWeight = FontWeight.Black,
                    fontFamily = BebasNeue,
                )
                // When there is no URL, only the placeholder initial shows. An empty title gives
                // an empty initial, so the box stays plain.
                val posterUrl = card.posterUrl
                if (posterUrl != null) {
                    val context = LocalContext.current
                    // The image is requested at 280 by 400 pixels and cropped to fill the poster
                    // box, drawing over the initial beneath it.
                    AsyncImage(
                        model = ImageRequest.Builder(context).data(posterUrl).size(280, 400).crossfade(true).build(),
                        contentDescription = card.title,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop,
                    )
                }
                // The type badge sits in the poster's top-left corner and is skipped when the
                // label is empty.
                if (card.mediaTypeLabel.isNotEmpty()) {
                    Box(
                        modifier = Modifier.align(Alignment.TopStart).padding(4.dp).clip(RoundedCornerShape(6.dp))
                            .background(Color.Black.copy(alpha = 0.6f)).padding(horizontal = 6.dp, vertical = 2.dp),
                    ) {
                        Text(
                            text = card.mediaTypeLabel,
                            color = Color.White,
                            fontSize = 10.sp,
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = BebasNeue,
                        )
                    }
                }
            }

            Spacer(Modifier.width(16.dp))

            // The text column takes all the width left after the poster and spacer.
            Column(modifier = Modifier.fillMaxHeight().weight(1f)) {
                // The weighted inner column takes the space above the button row. clipToBounds
                // cuts off long titles, genres or book text instead of letting them overlap the
                // button row.
                Column(modifier = Modifier.weight(1f).fillMaxWidth().clipToBounds()) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Top,
                    ) {
                        Text(
                            text = card.title,
                            modifier = Modifier.weight(1f).padding(end = 8.dp),
                            color = MaterialTheme.colorScheme.onSurface,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 2,
                            style = MaterialTheme.typography.titleMedium.copy(
                                fontSize = 17.sp,
                                fontWeight = FontWeight.SemiBold,
                                fontFamily = BebasNeue,
                                lineHeight = 22.sp,
                            ),
                        )
                        // The one-decimal format uses Locale.US so the separator is always a dot,
                        // for example 7.46 gives "★ 7.5". The colour comes from ratingColor.
                        val rating = card.rating
                        if (rating != null && rating > 0f) {
                            Box(modifier = Modifier.clip(CircleShape).background(MaterialTheme.colorScheme.secondaryContainer)) {
                                Text(
                                    text = "★ ${"%.1f".format(Locale.US, rating)}",
                                    modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
                                    style = MaterialTheme.typography.labelMedium.copy(
                                        color = ratingColor(rating),
                                        fontFamily = BebasNeue,
                                    ),
                                )
                            }
                        }
                    }

                    if (card.genres.isNotEmpty()) {
                        // With maxLines set to 1, any genre chips that do not fit on the first
                        // line are not shown.
                        FlowRow(
                            modifier = Modifier.padding(top = 8.dp),
                            horizontalArrangement = Arrangement.spacedBy(4.dp),
                            verticalArrangement = Arrangement.spacedBy(4.dp),
                            maxLines = 1,
                        ) {
                            card.genres.forEach { genre ->
                                Text(
                                    text = genre,
                                    color = secondaryTextColor,
                                    fontSize = 9.sp,
                                    fontWeight = FontWeight.Medium,
                                    modifier = Modifier.clip(RoundedCornerShape(4.dp))
                                        .background(chipColor)
                                        .padding(horizontal = 6.dp, vertical = 2.dp),
                                )
                            }
                        }
                    }
                    // Books show their episodesText, the English title, here in up to three lines
                    // instead of in the bottom row.
                    if (isBook) {
                        Text(
                            text = card.episodesText,
                            modifier = Modifier.padding(top = 8.dp),
                            color = secondaryTextColor.copy(alpha = 0.8f),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 3,
                            style = MaterialTheme.typography.bodySmall.copy(
                                fontSize = 13.sp,
                                fontFamily = BebasNeue,
                                lineHeight = 17.sp,
                            ),
                        )
                    }
                }

                Spacer(Modifier.height(6.dp))

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // For books the spacer takes the weighted slot, so the add button stays at the
                    // right edge.
                    if (isBook) {
                        Spacer(Modifier.weight(1f))
                    } else {
                        Text(
                            text = card.episodesText,
                            modifier = Modifier.weight(1f).padding(end = 8.dp),
                            color = secondaryTextColor.copy(alpha = 0.8f),
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = MaterialTheme.typography.bodySmall.copy(
                                fontSize = 13.sp,
                                fontFamily = BebasNeue,
                            ),
                        )
                    }

                    // Taps are ignored while isLoading is true, but the press animation still
                    // plays. The background switches to primaryContainer once the item is added.
                    Box(
                        modifier = Modifier
                            .pressScaleClickable(pressedScale = 0.92f, onClick = { if (!card.isLoading) onAddClick() })
                            .clip(CircleShape)
                            .background(if (card.isAdded) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.primary)
                            .padding(horizontal = 14.dp, vertical = 6.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        val contentColor = if (card.isAdded) {
                            MaterialTheme.colorScheme.onPrimaryContainer
                        } else {
                            MaterialTheme.colorScheme.onPrimary
                        }
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(6.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Icon(
                                imageVector = if (card.isAdded) Icons.Default.Check else Icons.Default.Add,
                                contentDescription = if (card.isAdded) addedLabel else addLabel,
                                modifier = Modifier.size(16.dp),
                                tint = contentColor,
                            )
                            // The icon keeps showing Add or Check, while the label switches to
                            // "..." during loading.
                            Text(
                                text = if (card.isLoading) "..." else if (card.isAdded) addedLabel else addLabel,
                                color = contentColor,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                                style = MaterialTheme.typography.bodySmall.copy(
                                    fontSize = 13.sp,
                                    fontWeight = FontWeight.SemiBold,
                                    fontFamily = BebasNeue,
                                ),
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Draws one favourite poster tile at a 0.7 ratio. A tap calls onClick, and a long press passes the
 * card's tracked bounds to onLongClick.
 */
@Composable
internal fun FavoriteCard(
    state: AnimeCardState,
    badgeCount: Int?,
    rank: Int,
    onClick: () -> Unit,
    onLongClick: (CardBoundsState) -> Unit,
    modifier: Modifier,
    posterModifier: Modifier = Modifier,
) {
    val shape = RoundedCornerShape(24.dp)
    // The bounds holder is created once per card and updated by trackBounds, so the long-press
    // callback receives the card's current bounds.
    val boundsState = remember { CardBoundsState() }
    Box(
        modifier = modifier.aspectRatio(0.7f).trackBounds(boundsState).clip(shape)
            .background(MaterialTheme.colorScheme.surfaceVariant)
            .border(1.dp, Color.White.copy(alpha = 0.18f), shape)
            .combinedClickable(onLongClick = { onLongClick(boundsState) }, onClick = onClick)
            .testTag("favorite_card_${state.id}"),
    ) {
        // posterModifier is applied only to the image, so callers can change the poster without
        // affecting the card frame or the overlays.
        AsyncImage(
            model = state.imagePath,
            contentDescription = null,
            modifier = posterModifier.fillMaxSize(),
            contentScale = ContentScale.Crop,
        )
        // Darkens the top and bottom so the overlaid texts stay readable
        Box(
            modifier = Modifier.fillMaxSize().background(
                Brush.verticalGradient(
                    0f to Color.Black.copy(alpha = 0.35f),
                    0.35f to Color.Transparent,
                    0.6f to Color.Black.copy(alpha = 0.25f),
                    1f to Color.Black.copy(alpha = 0.92f),
                ),
            ),
        )
        // The rank is left-padded to two characters, so rank 3 with label "TV" reads " 3 / TV".
        Text(
            text = "${rank.toString().padStart(2)} / ${state.mediaTypeLabel}",
            modifier = Modifier.align(Alignment.TopStart).padding(18.dp),
            color = Color.White.copy(alpha = 0.85f),
            letterSpacing = 1.5.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.labelMedium,
        )
        Column(
            modifier = Modifier.align(Alignment.BottomStart).padding(18.dp),
            verticalArrangement = Arrangement.spacedBy(7.dp),
        ) {
            Text(
                text = state.title,
                color = Color.White,
                fontWeight = FontWeight.Bold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 3,
                style = MaterialTheme.typography.titleLarge,
            )
            // Joins a positive badge count with the first genre. For example, badgeCount 5 and
            // genres starting with "Drama" give "5 · Drama". A null or zero count and no genres
            // give an empty string.
            val meta = listOfNotNull(
                badgeCount?.takeIf { it > 0 }?.toString(),
                state.genres.firstOrNull(),
            ).joinToString(" · ")
            // The line is skipped only when both meta and rating are empty. Otherwise the rating
            // is appended, so meta "5 · Drama" with rating 8.1 reads "5 · Drama · ★ 8.1", and a
            // rating alone reads "★ 8.1". Locale.ROOT keeps the dot separator.
            if (meta.isNotEmpty() || state.rating > 0f) {
                val ratingText = state.rating.takeIf { it > 0f }?.let { "★ ${"%.1f".format(Locale.ROOT, it)}" }
                Text(
                    text = listOfNotNull(meta.ifEmpty { null }, ratingText).joinToString(" · "),
                    color = Color.White.copy(alpha = 0.7f),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        }
    }
}

/**
 * Nothing is composed for an empty list. Otherwise a Russian or English heading and the favourites
 * count sit above the caller's content.
 */
@Composable
internal fun FavoritesSection(
    favorites: List<AnimeCardState>,
    language: AppLanguage,
    content: @Composable BoxWithConstraintsScope.(List<AnimeCardState>) -> Unit,
) {
    if (favorites.isEmpty()) return
    Column(verticalArrangement = Arrangement.spacedBy(14.dp)) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = if (language == AppLanguage.RU) "Избранное" else "Favorite",
                modifier = Modifier.testTag("favorite_collection_heading"),
                color = MaterialTheme.colorScheme.onBackground,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.headlineSmall,
            )
            Text(
                text = favorites.size.toString(),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.labelLarge,
            )
        }
        // BoxWithConstraints gives the content lambda the available width, so it can size its
        // cards from it.
        BoxWithConstraints(modifier = Modifier.fillMaxWidth()) {
            content(favorites)
        }
    }
}

/**
 * Priority order: a manga reading summary always wins. Next comes airing data that has aired and
 * covers the saved position. Then the saved playback position. Last, any remaining airing data.
 * The result is null only when there is no manga summary, no key and no airing.
 */
internal fun buildPlaybackProgress(
    entry: SeasonEpisodesEntry,
    progress: Int,
    episodeKey: PlaybackEpisodeKey?,
    airing: AiringProgress?,
    mangaReadingCatchup: MangaReadingSummary?,
): AiringCardInfo? {
    // A manga summary alone decides the card. It uses read and total chapters with the READING
    // kind, and newChapters is used as the unread count.
    if (mangaReadingCatchup != null) {
        return AiringCardInfo(
            seasonNumber = null,
            watchedEpisodes = mangaReadingCatchup.readChapters,
            airedEpisodes = mangaReadingCatchup.totalChapters,
            kind = WatchKind.READING,
            unreadChapters = mangaReadingCatchup.newChapters,
        )
    }

    if (airing != null && airing.hasAired) {
        // With no saved position, any aired airing data is used directly.
        if (episodeKey == null) return buildAiringProgress(entry, airing)
        // Resolves only the season number, to check whether the airing data covers the saved
        // position's season.
        val airingSeason = buildAiringProgress(entry, airing).seasonNumber
        // Airing data is only used when it covers the season of the saved playback position
        if (airingSeason == null || airingSeason == episodeKey.season) {
            // Airing wins only when enough episodes have aired to include the saved episode. A
            // saved S2E8 against season 2 with 10 aired shows the airing card. With only 7 aired,
            // it falls through to the playback path below.
            if (airing.airedEpisodes >= episodeKey.episode) {
                return buildAiringProgress(entry, airing)
            }
        }
    }

    // Reached with a saved position when airing is null, not yet aired, or does not cover it. The
    // card shows the saved episode against a total when one can be found.
    if (episodeKey != null) {
        val keySeason = episodeKey.season
        val seasons = entry.seasons
        val matchedSeason = seasons.firstOrNull { it.seasonNumber == keySeason }
        // The season number is shown only when the entry lists seasons or the key is past season
        // 1. A season-1 key on an entry with no seasons gets a null seasonNumber.
        val hasKnownSeason = seasons.isNotEmpty() || keySeason > 1
        // The total comes from the matching season, using totalEpisodes first and then episodes.
        // With no seasons, a season-1 key and positive progress, progress is used instead: for
        // S1E4 with progress 12 that gives 4 against 12. Otherwise the total is null.
        val totalWatchedEpisodes = matchedSeason?.let { it.totalEpisodes ?: it.episodes }
            ?: if (seasons.isEmpty() && keySeason == 1 && progress > 0) progress else null
        return AiringCardInfo(
            seasonNumber = if (hasKnownSeason) keySeason else null,
            watchedEpisodes = episodeKey.episode,
            airedEpisodes = totalWatchedEpisodes,
            kind = WatchKind.WATCHING,
            unreadChapters = 0,
        )
    }

    // Only reached with no saved position. Here airing is either null or has not aired, and
    // unaired data still yields an AIRING card.
    return if (airing != null) buildAiringProgress(entry, airing) else null
}

/**
 * Takes the season from the airing-specific lookup, and falls back to the entry's default season,
 * which may also be null. The aired count goes into watchedEpisodes and the total into
 * airedEpisodes, so 7 aired of 12 gives 7 and 12.
 */
internal fun buildAiringProgress(
    entry: SeasonEpisodesEntry,
    airing: AiringProgress,
): AiringCardInfo {
    val seasonNumber = entry.resolveAiringSeason(airing)?.seasonNumber
        ?: entry.resolveDefaultSeason()?.seasonNumber

    return AiringCardInfo(
        seasonNumber = seasonNumber,
        watchedEpisodes = airing.airedEpisodes,
        airedEpisodes = airing.totalEpisodes,
        kind = WatchKind.AIRING,
        unreadChapters = 0,
    )
}
