/*
 * Shows a title's web links in two forms. WebLinkRow keeps only links whose site key has an icon
 * from webLinkIconRes, keeps one per key, sorts them, and draws up to maxVisible icons plus a "+N"
 * count. WebLinkPopupContent fills the window with a scrim and places a card listing every link.
 * It works out the card's pixel position from anchorBounds and the host view's size, below the
 * anchor when it fits and above it otherwise, with a WebLinkIndicator arrow aimed at the anchor's
 * center. Tapping a row opens its URL and then calls onDismiss, and the caller's
 * MutableTransitionState drives the show and hide animation.
 */
package app.carousel

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupPositionProvider
import androidx.compose.ui.window.PopupProperties
import com.example.myapplication.domain.enrichment.weblinks.ResolvedWebLink
import com.phnem.vetro.R
import app.anilist.Language
import kotlin.math.roundToInt

/**
 * These sizes feed both the pixel math in WebLinkPopupContent and the drawn layout, so changing
 * one value moves the computed position and the drawn size together.
 */
val PopupWidth = 280.dp
val ItemHeight = 56.dp
val ItemSpacing = 6.dp
val ArrowWidth = 20.dp
val ArrowHeight = 10.dp

// Small triangle that points from the popup card towards its anchor.
@Composable
fun WebLinkIndicator(
    fraction: Float,
    color: Color,
    pointsUp: Boolean
) {
    // fraction is the arrow tip's position as a share of the card width, and subtracting half the
    // arrow width centers the tip on it; fraction 0.5 gives an offset of 140dp − 10dp = 130dp.
    val modifier = Modifier
        .offset(x = PopupWidth * fraction - ArrowWidth / 2)
        .size(ArrowWidth, ArrowHeight)
    Canvas(modifier) {
        val path = Path().apply {
            // Pointing up puts the base on the bottom edge and the tip at the top center, which
            // suits a card shown below its anchor.
            if (pointsUp) {
                moveTo(0f, size.height)
                lineTo(size.width / 2f, 0f)
                lineTo(size.width, size.height)
            } else {
                moveTo(0f, 0f)
                lineTo(size.width / 2f, size.height)
                lineTo(size.width, 0f)
            }
            close()
        }
        drawPath(path, color)
    }
}

@Composable
fun WebLinkRow(
    links: List<ResolvedWebLink>,
    language: Language,
    modifier: Modifier = Modifier,
    iconSize: androidx.compose.ui.unit.Dp = 26.dp,
    maxVisible: Int = 4,
    color: Color
) {
    // Only sites with a known icon, one entry per site key.
    val sites = remember(links) {
        // Links without an icon are dropped before anything else, so the "+N" overflow counts only
        // sites that have an icon.
        val supported = links.filter { link -> webLinkIconRes(link.siteKey) != null }
        val unique = ArrayList<ResolvedWebLink>()
        val seenKeys = HashSet<String>()
        for (link in supported) {
            // HashSet.add returns false for a key already seen, so the first link for each key is
            // kept, in input order.
            if (seenKeys.add(link.siteKey)) {
                unique.add(link)
            }
        }
        // Sorting runs after de-duplication, so the comparator sets display order but has no say
        // in which duplicate survives.
        unique.sortedWith(app.flow.SortOrderComparator(5))
    }
    // With no supported site nothing is emitted, not even the empty constraint box.
    if (sites.isEmpty()) {
        return
    }

    val icons = remember(sites) {
        // Both anilibria keys map to one drawable, so distinct() can leave fewer icons than sites;
        // anilibria_top and anilibria_tv together show a single icon.
        sites.mapNotNull { link -> webLinkIconRes(link.siteKey) }.distinct()
    }
    BoxWithConstraints(modifier = modifier) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            icons.take(maxVisible).forEach { icon ->
                Image(
                    painter = painterResource(icon),
                    contentDescription = null,
                    modifier = Modifier
                        .size(iconSize)
                        .clip(CircleShape)
                )
            }
            // The overflow uses sites.size, not the icon count: 6 sites with maxVisible 4 show
            // "+2" even if the icon list is shorter.
            if (sites.size > maxVisible) {
                Text(text = "+" + (sites.size - maxVisible), color = color)
            }
        }
    }
}

@Composable
fun WebLinkPopupContent(
    state: MutableTransitionState<Boolean>,
    links: List<ResolvedWebLink>,
    anchorBounds: Rect,
    onDismiss: () -> Unit
) {
    val isDark = ah.isDarkTheme()
    val context: Context = LocalContext.current
    val density = LocalDensity.current
    val view: View = LocalView.current
    // The dp constants are converted with the current density so they can be mixed with
    // anchorBounds and the view's width and height, which are in pixels.
    val popupWidthPx = density.run {
        PopupWidth.toPx()
    }
    val itemHeightPx = density.run {
        ItemHeight.toPx()
    }
    val itemSpacingPx = density.run {
        ItemSpacing.toPx()
    }
    val arrowHeightPx = density.run {
        ArrowHeight.toPx()
    }
    val marginPx = density.run {
        12.dp.toPx()
    }
    val gapPx = density.run {
        8.dp.toPx()
    }
    val itemsHeight = links.size * itemHeightPx
    val gaps = links.size - 1
    // The height is the rows plus the gaps between them plus the arrow, and the gap count is
    // clamped so an empty list yields only the arrow height. At density 1, three links give 3·56 +
    // 2·6 + 10 = 190px.
    val popupHeight = (if (gaps < 0) 0 else gaps) * itemSpacingPx + itemsHeight + arrowHeightPx

    val bottom = anchorBounds.bottom
    val anchorX = anchorBounds.center.x
    val maxLeft = view.width - popupWidthPx - marginPx
    // On a view narrower than the card plus margins, maxLeft drops below the margin; raising it
    // keeps the coerceIn range valid, since coerceIn throws when max is below min.
    val clampedMaxLeft = if (maxLeft < marginPx) marginPx else maxLeft
    // The card is centered on the anchor, then clamped. At density 1 with a 1080px view, maxLeft
    // is 788; an anchor at x = 100 gives 100 − 140 = −40, which is clamped to 12.
    val popupLeft = (anchorX - popupWidthPx / 2f).coerceIn(marginPx, clampedMaxLeft)

    // Prefer placing the popup below the anchor, otherwise above it.
    var popupTop = bottom + gapPx
    // Below is chosen only if the card's bottom plus one margin still fits within the view's
    // height.
    val showBelow = popupTop + popupHeight + marginPx <= view.height
    if (!showBelow) {
        // Above the anchor, the card's bottom sits one gap above the anchor's top; if that pushes
        // it past the top margin it is pinned there and may overlap the anchor.
        val aboveTop = anchorBounds.top - gapPx - popupHeight
        popupTop = if (aboveTop < marginPx) marginPx else aboveTop
    }

    // This is where the anchor's center falls across the card, held within 8–92% so the arrow
    // stays off the card's ends. An anchor at x = 100 with popupLeft 12 gives 88 / 280 ≈ 0.31.
    val arrowFraction = ((anchorX - popupLeft) / popupWidthPx).coerceIn(0.08f, 0.92f)
    // The scale animation grows from the arrow: from the card's top edge when it is below the
    // anchor, and from its bottom edge when it is above.
    val transformOrigin = TransformOrigin(arrowFraction, if (showBelow) 0f else 1f)
    val containerColor = Color(if (isDark) 0xFF232329 else 0xFFF4F4F6)
    val borderColor = if (isDark) {
        Color.White.copy(alpha = 0.07f)
    } else {
        Color.Black.copy(alpha = 0.05f)
    }
    val textColor = MaterialTheme.colorScheme.onSurface
    val secondaryTextColor = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.55f)
    val scrimColor = Color.Black.copy(alpha = if (!isDark) 0.35f else 0.55f)

    // The popup covers the window; the card positions itself inside it.
    val positionProvider = remember {
        object : PopupPositionProvider {
            override fun calculatePosition(
                anchorBounds: IntRect,
                windowSize: IntSize,
                layoutDirection: LayoutDirection,
                popupContentSize: IntSize
            ): IntOffset = IntOffset.Zero
        }
    }
    Popup(
        popupPositionProvider = positionProvider,
        onDismissRequest = onDismiss,
        properties = PopupProperties(focusable = true)
    ) {
        AnimatedVisibility(
            visibleState = state,
            enter = fadeIn() + scaleIn(transformOrigin = transformOrigin),
            exit = fadeOut() + scaleOut(transformOrigin = transformOrigin)
        ) {
            // Taps on the scrim call onDismiss, the same callback the Popup receives for dismiss
            // requests.
            Box(
                Modifier
                    .fillMaxSize()
                    .background(scrimColor)
                    .pointerInput(Unit) { detectTapGestures { onDismiss() } }
            ) {
                Column(
                    Modifier
                        .offset { IntOffset(popupLeft.roundToInt(), popupTop.roundToInt()) }
                        .width(PopupWidth)
                ) {
                    // The arrow goes before the card when the card is below the anchor, and after
                    // it otherwise, so it always faces the anchor.
                    if (showBelow) {
                        WebLinkIndicator(arrowFraction, containerColor, true)
                    }
                    Column(
                        Modifier
                            .clip(RoundedCornerShape(16.dp))
                            .background(containerColor)
                            .border(1.dp, borderColor, RoundedCornerShape(16.dp)),
                        verticalArrangement = Arrangement.spacedBy(ItemSpacing)
                    ) {
                        links.forEach { link ->
                            Row(
                                Modifier
                                    .fillMaxWidth()
                                    .height(ItemHeight)
                                    .clickable {
                                        // runCatching swallows a failed launch, such as no app
                                        // handling the URL, and onDismiss runs either way. The
                                        // new-task flag lets startActivity work even when the
                                        // context is not an Activity.
                                        runCatching { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link.url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
                                        onDismiss()
                                    }
                                    .padding(horizontal = 16.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // Unlike WebLinkRow, the popup lists every link it is given; a
                                // link without an icon still gets a row, with the spacer before
                                // its text.
                                val icon = webLinkIconRes(link.siteKey)
                                if (icon != null) {
                                    Image(
                                        painter = painterResource(icon),
                                        contentDescription = null,
                                        modifier = Modifier.size(24.dp)
                                    )
                                }
                                Spacer(Modifier.width(12.dp))
                                // The raw site key is used as the row label.
                                Text(text = link.siteKey, color = textColor)
                            }
                        }
                    }
                    if (!showBelow) {
                        WebLinkIndicator(arrowFraction, containerColor, false)
                    }
                }
            }
        }
    }
}

/**
 * Maps a site key to its icon drawable, or null for any other key; callers treat null as
 * unsupported, and both anilibria keys share one drawable.
 */
fun webLinkIconRes(siteKey: String): Int? {
    when (siteKey) {
        "anilibria_top" -> return Integer.valueOf(R.drawable.ic_web_anilibria)
        "anilibria_tv" -> return Integer.valueOf(R.drawable.ic_web_anilibria)
        "justwatch" -> return Integer.valueOf(R.drawable.ic_web_justwatch)
        "animevost" -> return Integer.valueOf(R.drawable.ic_web_animevost)
        "jutsu" -> return Integer.valueOf(R.drawable.ic_web_jutsu)
        "yummyanime_tv" -> return Integer.valueOf(R.drawable.ic_web_yummyanime_tv)
        "hianime" -> return Integer.valueOf(R.drawable.ic_web_hianime)
        "netflix" -> return Integer.valueOf(R.drawable.ic_web_netflix)
        "crunchyroll" -> return Integer.valueOf(R.drawable.ic_web_crunchyroll)
        else -> return null
    }
}
