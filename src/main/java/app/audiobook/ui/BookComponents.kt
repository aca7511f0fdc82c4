/*
 * Builds the shelf card and its covers in Compose. drawBookSection stacks the header texts over a
 * fixed-height box. For each pose in columnSpecs it either hands a book to drawBookCover or paints
 * a drawStyleSwatch. drawBookCover loads the cover through Coil's singleton loader and averages it
 * into a tint kept in BookCoverRenderer.colorCache. It then passes a shade and content to
 * BookCoverRenderer.render, and drawStyleLabel supplies the placeholder art on both paths.
 */
package app.audiobook.ui

import theme.ColorTokens
import theme.LoadingDefaults as AppTypography
import theme.backgroundBrush
import android.graphics.Bitmap
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.ui.platform.LocalContext
import coil3.SingletonImageLoader
import coil3.request.ImageRequest
import coil3.request.SuccessResult
import coil3.request.allowHardware
import coil3.toBitmap
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.myapplication.audiobooks.data.CachedBook

/*
   Shelf card composables: drawBookSection lays out a header, a title block and a fan of up to three
   covers, drawing a style swatch where a book is missing. drawBookCover tints a cover from a colour
   cached per cover, falling back to the title's style palette.
*/

val CoverWidth = 104.dp
val CoverHeight = 156.dp
/**
 * Composition local whose value is null wherever no provider sits above the reader.
 */
val layoutCache = staticCompositionLocalOf<Any?> { null }

// Left, right and centre poses of the cover fan; the centre one is drawn last, on top.
val columnSpecs = listOf(
    FanPose(-96f, 3f, -1f, 94f, 120f),
    FanPose(96f, 3f, 1f, 94f, 120f),
    FanPose(0f, -3f, 0f, CoverWidth.value, 132f)
)
/**
 * Tallest pose height, which sizes the fan box in drawBookSection.
 */
val maxColumnHeight = columnSpecs.maxOf { it.height }.dp

// Book index shown by each pose in columnSpecs; the first book sits in the centre.
val columnIndices = listOf(1, 2, 0)
/**
 * Swatch style used for each pose when its book is missing, matched by pose position, not by book
 * index.
 */
val columnStyles = listOf(BookStyle.ORANGE, BookStyle.DARK, BookStyle.CREAM)
val lightTextColor = Color(0xFFF5ECDC)
val darkTextColor = Color(0xFF1A1A1A)

/**
 * Shows one cover with a shade behind it. Its state is keyed by coverUrl, so a new address resets
 * the bitmap, the failure flag and the tint, and restarts both effects. columnIndex only feeds the
 * third render argument as 0.2 + 0.05 × columnIndex. The default of 6 gives 0.5, and values of 8
 * and up give 0.6.
 */
@Composable
fun drawBookCover(book: CachedBook, modifier: Modifier, columnIndex: Float = 6f) {
    val id = book.coverUrl
    val imageState = remember(id) { mutableStateOf<Bitmap?>(null) }
    // Set only when the load does not succeed, and it switches the card to its style palette for
    // this address.
    val tintCacheState = remember(id) { mutableStateOf(false) }
    val style = remember(book.title) {
        // floorMod keeps the index in range even for a negative hash: a hash of -1 with three
        // entries picks index 2. Titles with equal text always share a style.
        BookStyle.entries[Math.floorMod(book.title.hashCode(), BookStyle.entries.size)]
    }
    val bitmap = imageState.value
    // The cover is loaded once per address; one that fails to load is drawn as its style's placeholder.
    val context = LocalContext.current
    LaunchedEffect(id) {
        if (id == null) return@LaunchedEffect
        // allowHardware(false) asks for a software bitmap whose pixels the tint step below can
        // read. The call suspends, and the effect is cancelled if the address changes first.
        val result = SingletonImageLoader.get(context).execute(ImageRequest.Builder(context).data(id).allowHardware(false).build())
        val image = (result as? SuccessResult)?.image
        if (image != null) imageState.value = image.toBitmap() else tintCacheState.value = true
    }
    // Seeded from the shared cache, so a cover tinted earlier shows its tint at once instead of
    // waiting for its bitmap.
    val cachedTint = remember(id) {
        mutableStateOf(id?.let { BookCoverRenderer.colorCache.get(it) }?.let { Color(it) })
    }
    LaunchedEffect(id, bitmap) {
        // Derives the tint from the loaded cover and remembers it for this cover.
        if (id != null && bitmap != null && cachedTint.value == null) {
            // Scaling to one pixel with filtering blends the whole cover into a single ARGB value.
            val argb = Bitmap.createScaledBitmap(bitmap, 1, 1, true).getPixel(0, 0)
            BookCoverRenderer.colorCache.put(id, argb)
            cachedTint.value = Color(argb)
        }
    }
    // Darkens the cached tint 18% toward black, so a channel at 1.0 becomes 0.82. Until a tint
    // exists the target is BookCoverRenderer.tint, and changes fade with a default tween.
    val tint = animateColorAsState(
        targetValue = cachedTint.value?.let { lerp(it, Color.Black, 0.18f) } ?: BookCoverRenderer.tint,
        animationSpec = tween(),
        label = "coverTint"
    ).value
    // True for books with no address or whose load failed. While a cover is still loading this
    // stays false, and the animated tint shows.
    val useStyle = id == null || tintCacheState.value
    val shade = if (useStyle) stylePalette(style).card else tint
    val size = 0.2f + columnIndex * 0.05f
    BookCoverRenderer.render(shade, modifier, if (size > 0.6f) 0.6f else size) {
        val cover = imageState.value
        // The live bitmap is checked too, so the style label also shows while loading.
        if (useStyle || cover == null) {
            drawStyleLabel(style, book.title)
        } else {
            Image(
                cover.asImageBitmap(),
                contentDescription = book.title,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        }
    }
}

/**
 * Lays out one shelf card. topLeading picks white text and the matching backgroundBrush; otherwise
 * the text is near-black. The same colour at 8% alpha draws the hairline border. bookModifier
 * receives the book's index in books and is applied only to real covers, never to swatches.
 */
@Composable
fun drawBookSection(
    title: String, subtitle: String, topStart: String, topEnd: String, books: List<CachedBook>,
    topLeading: Boolean, modifier: Modifier, bookModifier: (Int) -> Modifier
) {
    val titleColor = if (topLeading) Color.White else Color(0xFF111111)
    val containerShape = RoundedCornerShape(24.dp)
    Column(
        modifier.fillMaxWidth()
            .clip(containerShape)
            .background(backgroundBrush(topLeading))
            .border(Dp.Hairline, titleColor.copy(alpha = 0.08f), containerShape)
            .padding(start = 16.dp, top = 14.dp, end = 16.dp)
    ) {
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Text(topStart, color = titleColor.copy(alpha = 0.45f), fontSize = 12.sp, fontFamily = AppTypography.fontFamily)
            // The weighted spacer pushes topEnd to the right edge whatever the widths of the two
            // labels.
            Spacer(Modifier.weight(1f))
            Text(topEnd, color = titleColor.copy(alpha = 0.45f), fontSize = 12.sp, fontFamily = AppTypography.fontFamily)
        }
        Spacer(Modifier.height(8.dp))
        Text(
            title, Modifier.fillMaxWidth(), color = titleColor, fontSize = 20.sp, fontWeight = FontWeight.Bold,
            fontFamily = AppTypography.fontFamily, textAlign = TextAlign.Center
        )
        Text(
            subtitle, Modifier.fillMaxWidth(), color = titleColor.copy(alpha = 0.55f), fontSize = 13.sp,
            fontFamily = AppTypography.fontFamily, textAlign = TextAlign.Center
        )
        Spacer(Modifier.height(16.dp))
        // Height is the tallest pose plus 22dp. Poses are placed by offset from the top centre, so
        // a negative dx moves a cover left.
        Box(Modifier.fillMaxWidth().height(maxColumnHeight + 22.dp), contentAlignment = Alignment.TopCenter) {
            columnSpecs.forEachIndexed { swatch, spec ->
                val columnIndex = columnIndices[swatch]
                // Pose 0 shows books[1], pose 1 books[2] and pose 2 books[0]. getOrNull means
                // short or empty lists draw swatches rather than throw: with one book, the left
                // and right poses show swatches.
                val book = books.getOrNull(columnIndex)
                if (book == null) {
                    drawStyleSwatch(
                        columnStyles[swatch],
                        Modifier.offset(spec.dx.dp, spec.dy.dp).size(spec.width.dp, spec.height.dp)
                            .graphicsLayer { rotationZ = spec.rotation }
                    )
                } else {
                    drawBookCover(
                        book,
                        Modifier.offset(spec.dx.dp, spec.dy.dp).size(spec.width.dp, spec.height.dp)
                            .then(bookModifier(columnIndex))
                            .graphicsLayer { rotationZ = spec.rotation }
                    )
                }
            }
        }
    }
}

/**
 * Draws a centred circle whose radius is a third of the smaller side, such as 40 in a 120 by 150
 * box. When end is not null, end is centred over the circle in the palette's line colour. Swatches
 * pass null, so they show the circle only.
 */
@Composable
fun BoxScope.drawStyleLabel(row: BookStyle, end: String?) {
    val palette = stylePalette(row)
    Canvas(Modifier.fillMaxSize()) {
        drawCircle(palette.circle, radius = size.minDimension / 3f)
    }
    if (end != null) {
        BoxWithConstraints(Modifier.fillMaxSize()) {
            Text(end, Modifier.align(Alignment.Center), color = palette.line, textAlign = TextAlign.Center)
        }
    }
}

/**
 * Fills the slot with the style's card colour through the same renderer as covers, leaving out the
 * third argument.
 */
@Composable
fun drawStyleSwatch(row: BookStyle, modifier: Modifier) {
    BookCoverRenderer.render(stylePalette(row).card, modifier) { drawStyleLabel(row, null) }
}

/**
 * Draws palette as text at 60% alpha, white when dark is set and near-black otherwise.
 */
@Composable
fun drawColoredText(palette: String, dark: Boolean, top: Modifier) {
    Text(
        palette, top, color = (if (dark) Color.White else Color(0xFF111111)).copy(alpha = 0.6f), fontSize = 13.sp,
        fontWeight = FontWeight.Normal, fontFamily = AppTypography.fontFamily
    )
}

/**
 * Reserves a full-width 14dp strip. Only when active, it draws a light circle centred in it with
 * the default radius of half the smaller side, 7dp here.
 */
@Composable
fun drawToggleBadge(active: Boolean, modifier: Modifier) {
    Box(modifier.fillMaxWidth().height(14.dp).drawBehind { if (active) drawCircle(lightTextColor) })
}

/**
 * DARK and CREAM read ColorTokens.surfaceColor as a packed Compose colour value through its ULong
 * form. The when has no else, so a new BookStyle entry will not compile until it is handled here.
 */
fun stylePalette(row: BookStyle): PlaceholderPalette = when (row) {
    BookStyle.ORANGE -> PlaceholderPalette(Color(0xFFF55800), darkTextColor, lightTextColor)
    BookStyle.DARK -> PlaceholderPalette(lightTextColor, Color(ColorTokens.surfaceColor.toULong()), darkTextColor)
    BookStyle.CREAM -> PlaceholderPalette(darkTextColor, Color(ColorTokens.surfaceColor.toULong()), lightTextColor)
}
