/*
 * Draws one library item as a fixed-height Compose card built from layers stacked in paint order.
 * The layers are a fallback initial letter, an optional poster loaded from a local file, two tint
 * overlays, then a column of status, score, rating, title, genres and progress or subtitle, and
 * finally an outline and a favorite marker. Every colour comes from one of two DetailPanelContent
 * palettes, picked by the app's dark-theme flag. The caller's callbacks decide which parts respond
 * to input: a missing click handler leaves the card inert, and a missing favorite handler only
 * disables its button.
 */
package app.home

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.BiasAlignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.actions.pressScaleClickable
import buttons.CompactButton
import app.core.work.AsyncImage
import coil3.request.ImageRequest
import coil3.request.crossfade
import indicators.ScoreIndicator
import theme.AppColors
import theme.ColorTokens
import theme.isAppInDarkTheme
import java.io.File
import java.util.Locale

/**
 * The height is fixed so that the weighted spacer in the content column has a bounded height to
 * fill, which keeps the bottom row pinned to the card's lower edge.
 */
val posterCardHeight = 192.dp

/**
 * One shape is shared by the shadow, both clips and the outline so that their corners line up
 * exactly.
 */
val cardShape = RoundedCornerShape(24.dp)

/**
 * The arguments are positional, so their order must match the DetailPanelContent constructor;
 * lightColors below has to keep the same order.
 */
val darkColors = DetailPanelContent(
    Color.Black,
    Color(0xFF1C1C1C),
    Color.White.copy(alpha = 0.08f),
    Color.White,
    Color.White.copy(alpha = 0.78f),
    Shadow(color = Color.Black.copy(alpha = 0.55f), offset = Offset(0f, 1f), blurRadius = 6.0f),
    Color.White.copy(alpha = 0.16f),
    Color.White.copy(alpha = 0.9f),
    Color.Black.copy(alpha = 0.55f),
    Color.White.copy(alpha = 0.18f),
    Color.White.copy(alpha = 0.2f),
    Color.Black,
    Color.White.copy(alpha = 0.12f),
)

/**
 * Light-theme counterpart of darkColors, with its entries in the same positional order.
 */
val lightColors = DetailPanelContent(
    AppColors.lightBackground,
    Color(0xFFECECEC),
    Color.Black.copy(alpha = 0.06f),
    AppColors.darkForeground,
    AppColors.darkForeground.copy(alpha = 0.68f),
    Shadow(color = Color.White.copy(alpha = 0.7f), offset = Offset(0f, 1f), blurRadius = 6.0f),
    Color.Black.copy(alpha = 0.07f),
    AppColors.darkForeground.copy(alpha = 0.85f),
    Color.White.copy(alpha = 0.8f),
    Color.Black.copy(alpha = 0.08f),
    Color.Black.copy(alpha = 0.12f),
    Color.White,
    Color.Black.copy(alpha = 0.06f),
)

/**
 * A horizontal bias of 0 centres the poster image, and a vertical bias of -0.35 places it about a
 * third of the way from the centre towards the top edge (-1 would be the top itself).
 */
val shadowOffset = BiasAlignment(0f, -0.35f)

/**
 * The caller's modifier goes on the outer card, while posterModifier affects only the poster
 * layer. A null onClick makes the card body unclickable, so onLongClick then reaches only the
 * rating chip. A null onFavoriteClick disables the favorite button.
 */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun PosterCard(
    state: AnimeCardState,
    modifier: Modifier,
    posterModifier: Modifier,
    onClick: (() -> Unit)?,
    onLongClick: (() -> Unit)?,
    onFavoriteClick: (() -> Unit)?,
    onRatingClick: ((Float) -> Unit)?,
) {
    val mediaTitle = state.rating
    val isFav = state.isFavorite
    val darkTheme = isAppInDarkTheme()
    val colors = if (darkTheme) darkColors else lightColors

    // Favorites get a fading accent outline, everything else a plain one.
    val titleBrush: Brush = if (isFav) {
        // With no start or end given, linearGradient runs from the top-left towards the
        // bottom-right. The accent is therefore solid at the top-left corner, drops to 45% alpha
        // at the 0.45 stop, and fades out completely by the far corner.
        Brush.linearGradient(
            0.0f to ColorTokens.accent,
            0.45f to ColorTokens.accent.copy(alpha = 0.45f),
            1.0f to Color.Transparent,
        )
    } else {
        SolidColor(colors.border)
    }

    val scrimBrush = colors.subtitle
    val stripBrush = colors.textShadow
    val borderColor = colors.background

    // Modifier order matters here: the shadow comes before the clip so that it is drawn outside
    // the rounded shape rather than cut off, and the background is applied after the clip so that
    // it fills only the rounded area.
    Box(
        modifier = modifier
            .fillMaxWidth(1.0f)
            .height(posterCardHeight)
            .then(
                if (onClick != null) {
                    // The click handling is attached only when onClick exists, and it receives
                    // onLongClick along with it.
                    Modifier.pressScaleClickable(0.975f, false, onLongClick, onClick)
                } else {
                    Modifier
                }
            )
            .shadow(
                elevation = if (darkTheme) 0.dp else 4.dp,
                shape = cardShape,
                spotColor = Color.Black.copy(alpha = if (darkTheme) 0.5f else 0.12f),
            )
            .clip(cardShape)
            .background(borderColor, RectangleShape),
    ) {
        // This layer fills the card and is aligned to the centre-end, so the fallback letter sits
        // at the right edge, and the poster drawn after it covers the letter once the image loads.
        Box(
            modifier = Modifier
                .matchParentSize()
                .then(posterModifier)
                .clip(cardShape)
                .background(borderColor, RectangleShape),
            contentAlignment = Alignment.CenterEnd,
        ) {
            // Initial letter shown behind the poster image
            Text(
                text = state.title.take(1).uppercase(Locale.ROOT),
                modifier = Modifier.padding(end = 28.dp),
                color = colors.placeholderText,
                fontSize = 96.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamily.SansSerif,
            )

            val posterPath = state.posterPath
            if (posterPath != null) {
                val context: Context = LocalContext.current
                // The request is keyed on posterPath, so it is rebuilt only when the path changes
                // rather than on every recomposition.
                val request = remember(posterPath) {
                    ImageRequest.Builder(context)
                        .data(File(posterPath))
                        .crossfade(true)
                        .build()
                }
                AsyncImage(
                    model = request,
                    contentDescription = state.title,
                    modifier = Modifier.fillMaxSize(),
                    alignment = shadowOffset,
                )
            }
        }

        // Both tint layers lie above the poster but below the text column, which helps keep the
        // text readable over bright images.
        Box(Modifier.matchParentSize().background(colors.posterOverlay))
        Box(Modifier.matchParentSize().background(colors.posterShade))

        Column(
            modifier = Modifier.fillMaxSize().padding(14.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(1.0f),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // For favorites the pill gets an extra 18dp of start padding, which leaves room
                // for the FavoriteMarker drawn later at the top-start corner.
                StatusPill(
                    state.status,
                    state.statusLabel,
                    darkTheme,
                    Modifier.padding(start = if (isFav) 18.dp else 0.dp),
                    0.dp,
                )

                // Because this box takes all the leftover width, the score indicator is pushed
                // right against the rating chip, or against the row's end when no chip is shown.
                Box(
                    modifier = Modifier.weight(1.0f).padding(horizontal = 8.dp),
                    contentAlignment = Alignment.CenterEnd,
                ) {
                    ScoreIndicator(
                        state.badgeValue,
                        state.displayMode,
                        size = 24.dp,
                        color = colors.indicator,
                    )
                }

                // The chip appears only for a rating above zero. For example, 8.46 is shown as a
                // star followed by "8.5", and Locale.US keeps a dot as the decimal separator
                // whatever the device language.
                if (mediaTitle > 0.0f) {
                    Box(
                        modifier = Modifier
                            .clip(CircleShape)
                            .background(colors.ratingBackground, RectangleShape)
                            .ratingInteractions(onRatingClick, onLongClick),
                        contentAlignment = Alignment.TopStart,
                    ) {
                        Text(
                            text = "\u2605 " + String.format(Locale.US, "%.1f", mediaTitle),
                            modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
                            color = AppColors.ratingColor(mediaTitle),
                            fontSize = 12.sp,
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = FontFamily.SansSerif,
                        )
                    }
                }
            }

            Spacer(Modifier.height(10.dp))

            Text(
                text = state.title,
                modifier = Modifier.fillMaxWidth(0.8f),
                color = colors.title,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = TextStyle(
                    fontSize = 21.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = FontFamily.SansSerif,
                    shadow = stripBrush,
                    lineHeight = 24.sp,
                ),
            )

            if (state.genres.isNotEmpty()) {
                // With maxLines set to 1, any genre chips that do not fit on the first line are
                // left out instead of wrapping. An empty list skips the row and its top padding
                // entirely.
                FlowRow(
                    modifier = Modifier.fillMaxWidth(0.85f).padding(top = 6.dp),
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                    maxLines = 1,
                ) {
                    state.genres.forEach { genre -> GenreChip(genre, colors) }
                }
            }

            // This spacer absorbs the remaining height, pushing the progress/subtitle row down to
            // the bottom of the card.
            Spacer(Modifier.weight(1.0f))

            Row(
                modifier = Modifier.fillMaxWidth(1.0f),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Box(
                    modifier = Modifier.weight(1.0f),
                    contentAlignment = Alignment.TopStart,
                ) {
                    // Copying the property into a local value lets the null check smart-cast it.
                    // Progress replaces the subtitle whenever it is present.
                    val watchProgress = state.watchProgress
                    if (watchProgress != null) {
                        WatchProgress(watchProgress, state.displayMode, scrimBrush, colors.progressColor)
                    } else {
                        Text(
                            text = state.subtitle,
                            color = scrimBrush,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = TextStyle(
                                fontSize = 13.sp,
                                fontWeight = FontWeight.SemiBold,
                                fontFamily = FontFamily.SansSerif,
                                shadow = stripBrush,
                            ),
                        )
                    }
                }

                Spacer(Modifier.width(12.dp))

                // The disabled colours are the same as the enabled ones, so a card without a
                // favorite handler shows an identical-looking button that simply ignores taps.
                CompactButton(
                    onClick = { onFavoriteClick?.invoke() },
                    modifier = Modifier.height(32.dp),
                    enabled = onFavoriteClick != null,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = colors.buttonContainer,
                        contentColor = colors.title,
                        disabledContainerColor = colors.buttonContainer,
                        disabledContentColor = colors.title,
                    ),
                    contentPadding = PaddingValues(16.dp, 0.dp, 16.dp, 0.dp),
                    content = favoriteButtonContent,
                )
            }
        }

        // The outline is drawn after all the content, so it sits on top of the poster and the
        // overlays. For favorites it uses the fading accent brush.
        Box(Modifier.matchParentSize().border(1.dp, titleBrush, cardShape))

        // The marker is drawn last, at the top-start corner, and this is the space the status
        // pill's extra padding reserves.
        if (isFav) {
            FavoriteMarker(Modifier.align(Alignment.TopStart))
        }
    }
}
