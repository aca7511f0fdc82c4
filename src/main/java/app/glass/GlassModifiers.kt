/*
 * Applies a frosted material to a surface. On API 31 and up it uses drawBackdrop with the
 * material's effects, highlight, shadow and surface callbacks, with noise drawn in front; below
 * that it paints fallbackFill and draws noise over the content. Both paths end with a one-pixel
 * rim border.
 */
package app.glass

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.os.Build
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.ShaderBrush
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.toAndroidTileMode
import androidx.compose.ui.platform.LocalDensity
import app.animation.FrostedEffects
import app.runtime.MaterialCallbacks
import app.style.rememberSwitchStyle
import com.kyant.backdrop.Backdrop
import com.kyant.backdrop.drawBackdrop
import com.kyant.backdrop.highlight.Highlight
import com.kyant.backdrop.shadow.Shadow

@Composable
fun Modifier.frostedMaterial(
    backdrop: Backdrop,
    shape: Shape,
    material: FrostedMaterial,
): Modifier {
    val density = LocalDensity.current
    val blurPx = with(density) { material.blur.toPx() }
    // One pixel converted to dp, so the rim is one physical pixel thick at any density.
    val hairline = with(density) { 1f.toDp() }

    // Remembered without keys; the bitmap behind it is built once by the lazy noiseShader.
    val noiseBrush = remember {
        ShaderBrush(
            BitmapShader(
                noiseShader.asAndroidBitmap(),
                TileMode.Repeated.toAndroidTileMode(),
                TileMode.Repeated.toAndroidTileMode()
            )
        )
    }

    val source = rememberGlassBackdrop(backdrop)

    val layers = remember(source, shape, material, blurPx, noiseBrush) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            Modifier.drawBackdrop(
                source,
                { shape },
                FrostedEffects(blurPx, material),
                highlight = @Suppress("UNCHECKED_CAST") (GlassGetter(material, 0) as () -> Highlight?),
                shadow = @Suppress("UNCHECKED_CAST") (GlassGetter(material, 1) as () -> Shadow?),
                onDrawSurface = MaterialCallbacks(material, 6),
                onDrawFront = GlassLayerDraw(noiseBrush, material, 0),
            )
        } else {
            // GlassLayerDraw mode 1 draws the content before the noise, so the noise lies above
            // it.
            Modifier
                .background(material.fallbackFill, shape)
                .drawWithContent(GlassLayerDraw(noiseBrush, material, 1))
        }
    }

    // The border is chained after the layers on both API paths.
    return this
        .then(layers)
        .border(hairline, material.rim, shape)
}

@Composable
fun Modifier.glassOrClassic(
    backdrop: Backdrop,
    shape: Shape,
    classic: Modifier.() -> Modifier,
): Modifier =
    if (LocalBackdropEnabled.current) {
        frostedMaterial(backdrop, shape, rememberSwitchStyle())
    } else {
        classic()
    }

val noiseShader by lazy {
    val w = 256
    val h = 256
    val pixels = IntArray(w * h)
    // A fixed seed and a linear congruential step give the same noise on every run; the Int
    // multiplication wraps on overflow.
    var seed = 0x9E3779B9u.toInt()
    for (i in pixels.indices) {
        seed = seed * 1664525 + 1013904223
        // The top 8 bits give v from 0 to 255 and an alpha from 4 to 12 out of 255; for v = 200,
        // 200 % 9 = 2, so the alpha is 6.
        val v = (seed ushr 24)
        val alpha = 4 + (v % 9)
        pixels[i] = (alpha shl 24) or 0x0B0B0B
    }
    Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888).asImageBitmap()
}
