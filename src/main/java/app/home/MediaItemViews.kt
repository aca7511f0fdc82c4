/*
 * Renders media library entries as Compose cards. showMediaCard reads an AnimeCardState and lays
 * out a poster, title, rating chip, genre tags, an optional progress row and a bottom row with
 * status and edit controls; it hands everything to CompactMediaCard instead when LocalCompactCards
 * is set. showSharedMediaCard adds shared-transition modifiers to the card and poster, then calls
 * showMediaCard. The badge, favorite corner, progress label and rating click modifier are helpers
 * that take only the values passed down. Data flows down from the state into the helpers, and user
 * actions flow back out through the nullable callbacks.
 */
package app.home

import theme.AccentColor
import theme.AppFontFamily
import theme.CardBorderLight
import theme.HighlightColor
import theme.OnHighlightColor
import theme.SecondaryTextDark
import theme.isDarkTheme
import theme.ratingColor
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.library.model.MediaType2 as MediaType
import coil3.compose.AsyncImage
import coil3.request.ImageRequest
import coil3.request.crossfade
import com.phnem.vetro.R
import androidx.compose.material3.FilledTonalButton as ActionButton
import app.anilist.Language
import app.ui.pressScaleClickable as scaleOnPress
import app.glass.LocalCompactCards
import app.carousel.StatusChip
import app.home.WatchKind as ProgressKind
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import java.io.File
import java.util.Locale

/**
 * Fill color of the progress bar when the progress kind's ordinal is 0; every other kind fills
 * with AccentColor.
 */
val progressColor = Color(0xFF6C4BF4)

/**
 * Builds a card of fixed 180dp height: a poster column on the left and a weighted text column on
 * the right. A null onClick gives the card body no press handling, a null onEditClick disables the
 * edit button, and a null onRatingClick leaves the rating chip unclickable.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun showMediaCard(
    state: AnimeCardState,
    modifier: Modifier = Modifier,
    imageModifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
    onLongClick: (() -> Unit)? = null,
    onEditClick: (() -> Unit)? = null,
    onRatingClick: ((Rect) -> Unit)? = null
) {
    val airing = state.airing
    val isFavorite = state.isFavorite
    val rating = state.rating

    // The compact check comes before any theme colors are computed, and the same arguments go to
    // CompactMediaCard unchanged; the early return means none of the layout below runs in compact
    // mode.
    if (LocalCompactCards.current) {
        CompactMediaCard(state, modifier, imageModifier, onClick, onLongClick, onEditClick, onRatingClick)
        return
    }

    val isDark = isDarkTheme()
    // Favorite cards get a gradient border that starts at full HighlightColor, is at 45% alpha at
    // the 0.45 stop and fades to transparent. Other cards get a faint solid border that depends on
    // the theme.
    val borderBrush: Brush = if (isFavorite) {
        Brush.linearGradient(
            0.0f to HighlightColor,
            0.45f to HighlightColor.copy(alpha = 0.45f),
            1.0f to Color.Transparent
        )
    } else {
        if (isDark) SolidColor(Color.White.copy(alpha = 0.15f)) else SolidColor(CardBorderLight)
    }
    val containerColor = if (isDark) Color(0xFF1C1C1C) else MaterialTheme.colorScheme.surface
    val shadowColor = Color.Black.copy(alpha = if (isDark) 0.5f else 0.08f)
    val secondaryColor = if (isDark) SecondaryTextDark else Color(0xFF8E8E93)
    val tagBackground = if (isDark) Color.Black.copy(alpha = 0.35f) else Color.Black.copy(alpha = 0.08f)

    // Press handling is attached only when onClick exists, so an onLongClick passed without
    // onClick has no effect on the card body.
    val clickModifier = if (onClick != null) {
        Modifier.scaleOnPress(onLongClick = onLongClick, onClick = onClick)
    } else {
        Modifier
    }

    // Elevation is 0dp in dark theme, so only the light theme casts a shadow. The border is
    // applied after the background, so it is drawn over the container fill with the same 24dp
    // corner radius.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(180.dp)
            .then(clickModifier)
            .shadow(
                elevation = if (isDark) 0.dp else 4.dp,
                shape = RoundedCornerShape(24.dp),
                spotColor = shadowColor
            )
            .clip(RoundedCornerShape(24.dp))
            .background(containerColor)
            .border(1.dp, borderBrush, RoundedCornerShape(24.dp))
    ) {
        Row(modifier = Modifier.fillMaxSize().padding(12.dp)) {
            // The poster fills the row height and takes 0.7 of that as its width. For example,
            // 180dp minus 2×12dp padding gives 156dp tall, which makes it about 109dp wide.
            // imageModifier is placed before the clip and background.
            Box(
                modifier = Modifier
                    .fillMaxHeight()
                    .aspectRatio(0.7f)
                    .then(imageModifier)
                    .clip(RoundedCornerShape(16.dp))
                    .background(Color(if (isDark) 0xFF2C2C2C else 0xFFE8E8E8)),
                contentAlignment = Alignment.Center
            ) {
                // The first letter of the title is drawn beneath the image, so it shows while the
                // image loads or when imagePath is null. An empty title renders empty text.
                Text(
                    text = state.title.take(1).uppercase(),
                    color = if (isDark) Color.White.copy(alpha = 0.3f) else Color.Black.copy(alpha = 0.15f),
                    fontSize = 28.sp,
                    fontWeight = FontWeight.ExtraBold,
                    fontFamily = AppFontFamily
                )
                state.imagePath?.let { imagePath ->
                    val context = LocalContext.current
                    // The request is remembered per imagePath, so recomposition reuses it. The
                    // image is loaded from a local file with a requested size of 280×400 pixels
                    // and crossfades in.
                    val request = remember(imagePath) {
                        ImageRequest.Builder(context)
                            .data(File(imagePath))
                            .crossfade(true)
                            .size(280, 400)
                            .build()
                    }
                    AsyncImage(
                        model = request,
                        contentDescription = state.title,
                        contentScale = ContentScale.Crop,
                        modifier = Modifier.fillMaxSize()
                    )
                }
                // selected is tied to dark theme, which inverts the badge colors. When the card is
                // a favorite, the start padding grows to 22dp so the badge clears the 30dp heart
                // corner: the poster starts 12dp into the card, so the badge starts at 34dp.
                showMediaTypeBadge(
                    mediaType = state.mediaType,
                    label = state.mediaTypeLabel,
                    selected = isDark,
                    modifier = Modifier
                        .align(Alignment.TopStart)
                        .padding(start = if (isFavorite) 22.dp else 6.dp, top = 6.dp, end = 6.dp)
                )
            }

            Spacer(modifier = Modifier.width(16.dp))

            Column(modifier = Modifier.fillMaxHeight().weight(1f)) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {
                    // The title column takes the leftover width, which leaves the rating chip at
                    // its natural width; titles longer than two lines are ellipsized.
                    Column(modifier = Modifier.weight(1f).padding(end = 8.dp)) {
                        Text(
                            text = state.title,
                            color = MaterialTheme.colorScheme.onSurface,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 2,
                            style = MaterialTheme.typography.titleMedium.copy(
                                fontSize = 17.sp,
                                fontWeight = FontWeight.Bold,
                                fontFamily = AppFontFamily,
                                lineHeight = 22.sp
                            )
                        )
                    }

                    // The chip appears only for ratings above zero. Locale.US keeps a dot as the
                    // decimal separator with one digit, so a rating of 7f reads "★ 7.0" whatever
                    // the device locale.
                    if (rating > 0f) {
                        val ratingBackground = if (isDark) {
                            Color.Black
                        } else {
                            MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.65f)
                        }
                        Box(
                            modifier = Modifier
                                .clip(CircleShape)
                                .background(ratingBackground)
                                .withLongPressModifier(onRatingClick, onLongClick)
                        ) {
                            Text(
                                text = "\u2605 " + String.format(Locale.US, "%.1f", rating),
                                modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
                                style = MaterialTheme.typography.labelMedium.copy(
                                    color = ratingColor(rating),
                                    fontFamily = AppFontFamily
                                )
                            )
                        }
                    }
                }

                if (state.genres.isNotEmpty()) {
                    // Tags are limited to one line when a progress row follows, which leaves
                    // vertical room inside the fixed card height, and to two lines otherwise. Tags
                    // that do not fit within maxLines are not shown.
                    FlowRow(
                        modifier = Modifier.padding(top = 8.dp),
                        horizontalArrangement = Arrangement.spacedBy(4.dp),
                        verticalArrangement = Arrangement.spacedBy(4.dp),
                        maxLines = if (airing != null) 1 else 2
                    ) {
                        state.genres.forEach { tag ->
                            Text(
                                text = tag.toString(),
                                color = secondaryColor,
                                fontSize = 11.sp,
                                fontFamily = AppFontFamily,
                                maxLines = 1,
                                modifier = Modifier
                                    .clip(RoundedCornerShape(6.dp))
                                    .background(tagBackground)
                                    .padding(horizontal = 6.dp, vertical = 2.dp)
                            )
                        }
                    }
                }

                // The weighted spacer takes all free height, which pushes the progress row and
                // bottom row to the bottom edge of the card.
                Spacer(modifier = Modifier.weight(1f))

                if (airing != null) {
                    // The last argument is the track color of the progress bar, and secondaryColor
                    // is used for its text.
                    showProgressLabel(
                        airing,
                        state.language,
                        secondaryColor,
                        if (isDark) Color.White.copy(alpha = 0.12f) else Color.Black.copy(alpha = 0.08f)
                    )
                }

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = state.episodesLabel,
                        color = secondaryColor.copy(alpha = 0.8f),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = MaterialTheme.typography.bodySmall.copy(
                            fontSize = 13.sp,
                            fontFamily = AppFontFamily
                        )
                    )
                    // The weighted box right-aligns the status chip next to the edit button and
                    // passes the card container color to it.
                    Box(
                        modifier = Modifier.weight(1f).padding(horizontal = 8.dp),
                        contentAlignment = Alignment.CenterEnd
                    ) {
                        StatusChip(state.status, state.language, containerColor = containerColor)
                    }
                    // The button is always laid out, so the bottom row keeps the same shape; it is
                    // only disabled when no edit callback is given.
                    ActionButton(
                        onClick = { onEditClick?.invoke() },
                        modifier = Modifier.height(32.dp),
                        enabled = onEditClick != null,
                        contentPadding = PaddingValues(16.dp, 0.dp, 16.dp, 0.dp)
                    ) {
                        // Language ordinal 0 selects the localized label; every other language
                        // shows "Edit".
                        Text(
                            text = if (state.language.ordinal == 0) "\u0418\u0437\u043c\u0435\u043d\u0438\u0442\u044c" else "Edit",
                            fontFamily = AppFontFamily
                        )
                    }
                }
            }
        }

        // The heart corner is the last child of the outer box, so it is drawn over the poster at
        // the card's top-start corner.
        if (state.isFavorite) {
            showPlaceholderIcon(Modifier.align(Alignment.TopStart))
        }
    }
}

/**
 * Uses two shared keys built from the id: "anime_<id>_bounds" for the whole card and "anime_<id>"
 * for the poster. A destination screen must use the same keys for the transition to match. The
 * card bounds remeasure to the animated size and are clipped to the card's 24dp rounded shape in
 * the overlay, while skipToLookaheadSize measures the poster at its lookahead size during the
 * animation.
 */
@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
fun SharedTransitionScope.showSharedMediaCard(
    state: AnimeCardState,
    animatedVisibilityScope: AnimatedVisibilityScope,
    onClick: () -> Unit,
    onEditClick: () -> Unit,
    modifier: Modifier = Modifier,
    onLongClick: (() -> Unit)? = null,
    onRatingClick: ((Rect) -> Unit)? = null
) {
    val boundsState = rememberSharedContentState(key = "anime_" + state.id + "_bounds")
    val cardModifier = modifier.sharedBounds(
        sharedContentState = boundsState,
        animatedVisibilityScope = animatedVisibilityScope,
        resizeMode = SharedTransitionScope.ResizeMode.RemeasureToBounds,
        clipInOverlayDuringTransition = OverlayClip(RoundedCornerShape(24.dp))
    )
    val imageModifier = Modifier
        .sharedElement(rememberSharedContentState(key = "anime_" + state.id), animatedVisibilityScope)
        .skipToLookaheadSize()

    showMediaCard(
        state = state,
        modifier = cardModifier,
        imageModifier = imageModifier,
        onClick = onClick,
        onLongClick = onLongClick,
        onEditClick = onEditClick,
        onRatingClick = onRatingClick
    )
}

/**
 * Draws a pill of height sorter holding a circle sorter−4dp wide with a 12dp icon; the default of
 * 24dp gives a 20dp circle. The icon is picked by the mediaType ordinal 0 to 3, and any other
 * ordinal throws NoWhenBranchMatchedException. selected swaps the black and white colors of the
 * circle, icon, pill and text.
 */
@Composable
fun showMediaTypeBadge(
    mediaType: MediaType,
    label: String,
    selected: Boolean,
    modifier: Modifier,
    sorter: Dp = 24.dp
) {
    val circleColor = if (selected) Color.White else Color.Black
    val iconTint = if (selected) Color.Black else Color.White
    val badgeBackground = if (selected) Color.Black.copy(alpha = 0.6f) else Color.White.copy(alpha = 0.9f)
    val textColor = if (selected) Color.White else Color.Black

    Row(
        modifier = modifier
            .height(sorter)
            .clip(CircleShape)
            .background(badgeBackground)
            .padding(start = 2.dp, end = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier
                .size(sorter - 4.dp)
                .clip(CircleShape)
                .background(circleColor),
            contentAlignment = Alignment.Center
        ) {
            val icon = when (mediaType.ordinal) {
                0 -> R.drawable.ph_sparkle_fill
                1 -> R.drawable.ph_book_open_text_fill
                2 -> R.drawable.ph_film_slate_fill
                3 -> R.drawable.ph_television_simple_fill
                else -> throw NoWhenBranchMatchedException()
            }
            Icon(
                painter = painterResource(icon),
                contentDescription = null,
                modifier = Modifier.size(12.dp),
                tint = iconTint
            )
        }
        Spacer(modifier = Modifier.width(5.dp))
        // Caps the font scale so the badge label stays inside the fixed height
        val density = LocalDensity.current
        // For example, a system font scale of 1.5 becomes 1.1, so the 11sp label takes about
        // 12.1dp. Scales at or below 1.1 pass through unchanged, and screen density is kept.
        CompositionLocalProvider(
            LocalDensity provides Density(density.density, density.fontScale.coerceAtMost(1.1f))
        ) {
            Text(
                text = label,
                color = textColor,
                fontSize = 11.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = AppFontFamily,
                maxLines = 1
            )
        }
    }
}

/**
 * A 30dp square with corner radii 24dp at top-start, 0 at top-end, 14dp at bottom-end and 0 at
 * bottom-start. The 24dp corner matches the card's corner radius. The heart is shifted 1dp up and
 * to the left inside it.
 */
@Composable
fun showPlaceholderIcon(modifier: Modifier) {
    Box(
        modifier = modifier
            .size(30.dp)
            .clip(RoundedCornerShape(24.dp, 0.dp, 14.dp, 0.dp))
            .background(HighlightColor),
        contentAlignment = Alignment.Center
    ) {
        Icon(
            imageVector = Icons.Default.Favorite,
            contentDescription = null,
            modifier = Modifier.offset((-1).dp, (-1).dp).size(15.dp),
            tint = OnHighlightColor
        )
    }
}

/**
 * sorter is the text color and from is the bar's track color. The row shows a localized header, a
 * "+N" badge for unread chapters, the progress text, and a bar drawn only when a total is known.
 */
@Composable
fun showProgressLabel(
    airing: AiringCardInfo,
    language: Language,
    sorter: Color,
    from: Color
) {
    val newItems = airing.unreadChapters
    val type = airing.kind
    val watched = airing.watchedEpisodes

    // Language ordinal 0 selects the localized header; all others show "Progress".
    val title = if (language.ordinal == 0) "\u041f\u0440\u043e\u0433\u0440\u0435\u0441\u0441" else "Progress"

    // Without a known total, the next multiple of 12 is shown (not for reading)
    val displaySeason = airing.airedEpisodes?.takeIf { it > 0 }
        ?: ((((watched - 1).coerceAtLeast(0) / 12) + 1) * 12).takeIf { type != ProgressKind.READING }

    val label = if (type == ProgressKind.READING) "ch." else "ep."
    // For example, season 2, 5 watched and a total of 12 for a non-reading kind gives "S2 5 / 12
    // ep.". The season number is converted with toInt, and both the season prefix and the total
    // are omitted when null.
    val progress = buildString {
        airing.seasonNumber?.let { number ->
            append("S")
            append(number.toInt())
            append(" ")
        }
        append(watched)
        displaySeason?.let { total ->
            append(" / ")
            append(total)
        }
    } + " " + label

    // The bar fill depends only on the kind's ordinal, not on the READING check used for the unit
    // label.
    val resolvedFrom = if (type.ordinal == 0) progressColor else AccentColor

    Column(modifier = Modifier.fillMaxWidth().padding(bottom = 6.dp)) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = title,
                    color = sorter,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = AppFontFamily,
                    lineHeight = 13.sp
                )
                // The badge appears only for a positive count, so zero or negative unread counts
                // show nothing.
                if (newItems > 0) {
                    Box(
                        modifier = Modifier
                            .padding(start = 6.dp)
                            .clip(CircleShape)
                            .background(AccentColor)
                            .padding(horizontal = 5.dp, vertical = 1.dp)
                    ) {
                        Text(
                            text = "+$newItems",
                            color = Color.White,
                            fontSize = 10.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = AppFontFamily,
                            lineHeight = 12.sp
                        )
                    }
                }
            }
            Text(
                text = progress,
                color = sorter,
                fontSize = 11.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = AppFontFamily,
                lineHeight = 13.sp
            )
        }

        if (displaySeason != null) {
            // displaySeason is here always at least 1: the aired count is kept only above 0, and
            // the derived total is at least 12. The division therefore never divides by zero. The
            // fraction is clamped, so 30 watched of 24 fills the bar instead of overflowing.
            val fraction = (watched.toFloat() / displaySeason).coerceIn(0.0f, 1.0f)
            Box(
                modifier = Modifier
                    .padding(top = 4.dp)
                    .fillMaxWidth()
                    .height(4.dp)
                    .clip(CircleShape)
                    .background(from)
            ) {
                Box(
                    modifier = Modifier
                        .fillMaxHeight()
                        .fillMaxWidth(fraction)
                        .clip(CircleShape)
                        .background(resolvedFrom)
                )
            }
        }
    }
}

/**
 * When onClick is null, the receiver is returned unchanged, so onLongClick is ignored as well.
 * Otherwise the remembered anchor is updated with the element's window bounds on every global
 * layout pass, and a tap passes the latest bounds to onClick without any press indication.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun Modifier.withLongPressModifier(
    onClick: ((Rect) -> Unit)?,
    onLongClick: (() -> Unit)?
): Modifier {
    if (onClick == null) return this
    val anchor = remember { RatingAnchor() }
    return this
        .onGloballyPositioned { coordinates -> anchor.bounds = coordinates.boundsInWindow() }
        .combinedClickable(
            interactionSource = remember { MutableInteractionSource() },
            indication = null,
            onLongClick = onLongClick,
            onClick = { onClick(anchor.bounds) }
        )
}
