package app.audiobook.ui

import android.util.LruCache
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.phnem.vetro.R

/** Draws a book cover: the page in its colour, its content, and the binding's light down the spine. */
object BookCoverRenderer {
    /** Each cover's average colour (ARGB), by cover address. */
    val colorCache = LruCache<String, Int>(256)

    val bindingColor = Color(4280953386L)

    /** The colour of a cover before its own is known. */
    val tint = bindingColor

    /** [drawSpine] is the cover's content; the binding's light covers [spineFraction] of the width from the spine. */
    @Composable
    fun render(pageColor: Color, modifier: Modifier, spineFraction: Float = 0.5f, drawSpine: @Composable BoxScope.() -> Unit) {
        Box(modifier.clip(RoundedCornerShape(topEnd = 4.dp, bottomEnd = 4.dp)).background(pageColor)) {
            drawSpine()
            Image(
                painterResource(R.drawable.book_binding_light),
                contentDescription = null,
                modifier = Modifier.fillMaxHeight().fillMaxWidth(spineFraction.coerceIn(0.05f, 1f)),
                contentScale = ContentScale.FillBounds,
                alpha = 0.35f,
            )
        }
    }
}
