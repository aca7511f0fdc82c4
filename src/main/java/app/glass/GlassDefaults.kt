/*
 * Builds the glass modifier and its animated parameters. rememberGlassEffects turns a GlassParams
 * into blur, lens refraction, lens depth and scrim alpha, and glassEffect converts these to
 * pixels, draws the backdrop and adds an optional black scrim. When LocalBackdropEnabled is true,
 * glassEffect hands off to frostedMaterial and the effect values stay static.
 */
package app.glass

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import app.device.isLowPowerMode
import app.style.rememberSwitchStyle
import com.kyant.backdrop.Backdrop
import com.kyant.backdrop.drawBackdrop

@Composable
fun Modifier.glassEffect(
    backdrop: Backdrop,
    shape: Shape,
    effects: GlassEffectParams,
): Modifier {
    // With backdrops enabled the effects argument is ignored and the style from
    // rememberSwitchStyle is drawn instead.
    if (LocalBackdropEnabled.current) return frostedMaterial(backdrop, shape, rememberSwitchStyle())

    val density = LocalDensity.current
    val blurPx = with(density) { effects.blur.dp.toPx() }
    val refractionPx = with(density) { effects.lensRefraction.dp.toPx() }
    val depthPx = with(density) { effects.lensDepth.dp.toPx() }
    val tintAlpha = effects.scrimAlpha
    // A scrim alpha of 0 leaves the tint Unspecified, so no background modifier is chained.
    val tint = if (tintAlpha > 0f) Color.Black.copy(alpha = tintAlpha) else Color.Unspecified
    val source = rememberGlassBackdrop(backdrop)

    // The keys include the animated pixel values, so the drawBackdrop modifier is rebuilt on each
    // frame while they animate.
    val layer = remember(source, shape, blurPx, refractionPx, depthPx) {
        Modifier.drawBackdrop(
            source,
            { shape },
            GlassBackdropDraw(blurPx, refractionPx, depthPx),
        )
    }

    return this
        .then(layer)
        .then(if (tint != Color.Unspecified) Modifier.background(tint, shape) else Modifier)
}

@Composable
fun rememberGlassEffects(config: GlassParams): GlassEffectParams {
    val baseHeight = config.sweepAngle
    val maxVelocity = config.maxValue
    val minVelocity = config.strokeWidth

    val enabled = LocalGlassEnabled.current
    val staticEffects = !enabled || LocalBackdropEnabled.current

    if (staticEffects) {
        // This is remembered without keys, so the values from this branch's first composition are
        // kept even if config changes.
        return remember {
            GlassEffectParams(
                minVelocity,
                maxVelocity,
                baseHeight,
                0f,
            )
        }
    }

    val fallbackGlass = LocalGlassFallback.current
    val lowPower = isLowPowerMode()

    // Both flags are guarded by enabled, which is already true at this point, so they reduce to
    // fallbackGlass and its negation.
    val showGlassEffects = enabled && fallbackGlass
    val useSimplifiedGlass = enabled && !fallbackGlass

    // With the fallback on, the targets are config.blur, 0, 0 and a 0.1 scrim (0.14 in low-power
    // mode); otherwise they are strokeWidth, maxValue, sweepAngle and no scrim.
    val targetBlur = animateGlassValue(if (showGlassEffects) config.blur else minVelocity, useSimplifiedGlass, "glassBlur")
    val targetDrop = animateGlassValue(if (showGlassEffects) 0f else maxVelocity, useSimplifiedGlass, "glassLensRefraction")
    val targetDepth = animateGlassValue(if (showGlassEffects) 0f else baseHeight, useSimplifiedGlass, "glassLensDepth")
    val targetScrim = animateGlassValue(if (showGlassEffects) (if (lowPower) 0.14f else 0.1f) else 0f, useSimplifiedGlass, "glassScrim")

    return GlassEffectParams(
        targetBlur,
        targetDrop,
        targetDepth,
        targetScrim
    )
}

@Composable
fun animateGlassValue(activeValue: Float, animate: Boolean, label: String): Float {
    // With animate true this is a 340 ms FastOutSlowIn tween; with it false, a 150 ms tween with
    // the default easing. A new target animates on from the current value.
    return animateFloatAsState(
        targetValue = activeValue,
        animationSpec = if (animate) {
            tween(
                durationMillis = 340,
                easing = FastOutSlowInEasing,
            )
        } else {
            tween(
                durationMillis = 150,
            )
        },
        label = label,
    ).value
}

/**
 * Static locals: changing a provided value recomposes the whole subtree under the provider instead
 * of tracking individual readers.
 */
val LocalGlassEnabled = staticCompositionLocalOf { true }
val LocalGlassLensEnabled = staticCompositionLocalOf { true }

val LocalBackdropEnabled = staticCompositionLocalOf { true }

val LocalGlassFallback = staticCompositionLocalOf { true }
