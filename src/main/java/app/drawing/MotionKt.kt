/*
 * Draws animated status illustrations with a title, an optional subtitle and an optional action,
 * and supplies the easing and shaping math that drawing specs use. StatusBanner stacks a
 * StatusIcon over a text column that fades in separately. StatusIcon picks a spec by kind, drives
 * a 0–1 progress over the spec's duration and hands that progress to the spec's draw along with a
 * palette. When reduced motion is on, both composables render at full progress and opacity. The
 * free functions map a 0–1 value through curves, windows and keyframes, and finnishFormat derives
 * arm trail values from two consecutive poses.
 */
package app.drawing

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animate
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.motion.isReducedMotion
import app.theme.accentColor
import app.theme.appFontFamily
import app.theme.isAppInDarkTheme

import kotlin.ranges.coerceIn
import kotlin.math.pow
import kotlin.collections.last

// Default easing used by keyframe().
public val cornerShape: (kotlin.Float) -> kotlin.Float = { it }

/**
 * Smoothstep 3t² − 2t³, flat at both ends: 0.25 maps to 0.15625 and 0.5 stays 0.5.
 */
public val cornerShapeAlt: (kotlin.Float) -> kotlin.Float = { it * it * (3f - 2f * it) }

public val easeInQuad: (kotlin.Float) -> kotlin.Float = { it * it }

/**
 * Mirror of easeInQuad, so it starts fast and settles: 0.5 maps to 0.75.
 */
public val easeOutQuad: (kotlin.Float) -> kotlin.Float = { 1f - (1f - it) * (1f - it) }

public val easeInCubic: (kotlin.Float) -> kotlin.Float = { it * it * it }

@androidx.compose.runtime.Composable()
public fun StatusIcon(kind: EmptyStateKind, modifier: Modifier, isDark: kotlin.Boolean = isAppInDarkTheme()) {
    val reduceMotion = isReducedMotion()
    // The spec is remembered per kind, so a new kind selects a new spec and its duration.
    val spec = remember(kind) {
        when (kind) {
            EmptyStateKind.NoLibrary -> DockSlotItem.noLibrary
            EmptyStateKind.NoWatchHistory -> DockSlotItem.noWatchHistory
            EmptyStateKind.NoReadingHistory -> DockSlotItem.noReadingHistory
            EmptyStateKind.NoFeeds -> DockSlotItem.noFeeds
            EmptyStateKind.OfflineFeed -> DockSlotItem.offlineFeed
            EmptyStateKind.ListLoadFailed -> DockSlotItem.listLoadFailed
            EmptyStateKind.DetailLoadFailed -> FailureKind.detailLoadFailed
        }
    }
    val palette = if (isDark) ColorScheme.light else ColorScheme.dark
    // Keyed by kind, so a kind change resets progress to 0 and the effect below replays the
    // animation for the new spec.
    val progress = remember(kind) { mutableFloatStateOf(0f) }
    if (!reduceMotion) {
        LaunchedEffect(kind) {
            // Runs linearly over the spec's duration. Any easing comes from the spec's own draw
            // code, not from this tween.
            animate(0f, 1f, animationSpec = tween(spec.durationMillis, easing = LinearEasing)) { value, _ ->
                progress.floatValue = value
            }
        }
    }
    // Decorative drawing, hidden from accessibility services.
    Canvas(
        modifier = modifier
            .aspectRatio(1f)
            .graphicsLayer { alpha = if (reduceMotion) 1f else progress.floatValue }
            .clearAndSetSemantics { },
    ) {
        // The same progress drives both the layer alpha and the drawing, so the icon fades in
        // while it draws. With reduced motion, progress stays 0 and 1 is passed instead.
        spec.draw(this, if (reduceMotion) 1f else progress.floatValue, palette)
    }
}

@androidx.compose.runtime.Composable()
public fun StatusBanner(kind: EmptyStateKind, title: kotlin.String, modifier: Modifier = Modifier, subtitle: kotlin.String = "", accent: Dp = 200.dp, actionLabel: kotlin.String? = null, onAction: (() -> Unit)? = null, titleColor: Color = MaterialTheme.colorScheme.onBackground, subtitleColor: Color = MaterialTheme.colorScheme.secondary, isDark: kotlin.Boolean = isAppInDarkTheme()) {
    val reduceMotion = isReducedMotion()
    // With reduced motion the value starts at 1, so animateTo(1f) has nothing to animate. Keyed on
    // Unit, this fade plays only once per entry into composition and does not replay on a kind
    // change, unlike the icon.
    val fade = remember { Animatable(if (reduceMotion) 1f else 0f) }
    LaunchedEffect(Unit) {
        fade.animateTo(1f)
    }
    Column(modifier = modifier.padding(horizontal = 32.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        StatusIcon(kind = kind, modifier = Modifier.size(accent), isDark = isDark)
        Column(modifier = Modifier.graphicsLayer { alpha = fade.value }, horizontalAlignment = Alignment.CenterHorizontally) {
            Spacer(Modifier.height(4.dp))
            Text(text = title, color = titleColor, textAlign = TextAlign.Center, style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.SemiBold, fontFamily = appFontFamily))
            if (subtitle.length > 0) {
                Spacer(Modifier.height(8.dp))
                Text(text = subtitle, color = subtitleColor, textAlign = TextAlign.Center, style = MaterialTheme.typography.bodyMedium.copy(fontFamily = appFontFamily))
            }
            // The button appears only when both a label and a callback are given.
            if (actionLabel != null && onAction != null) {
                Spacer(Modifier.height(20.dp))
                Box(
                    modifier = Modifier
                        .clickable(onClick = onAction)
                        .height(46.dp)
                        .clip(CircleShape)
                        .background(if (isDark) accentColor else Color(0xFF1B1D21))
                        .padding(horizontal = 22.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(text = actionLabel, color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.SemiBold, fontFamily = appFontFamily)
                }
            }
        }
    }
}

/**
 * Returns 1 unless x lies within 0.09 of some threshold. Inside that band the value rises linearly
 * from 0.08 at distance 0 to 1 at distance 0.09, and the smallest value over all thresholds wins.
 * For example, x 0.5 with threshold 0.455 gives d 0.045 and a result of 0.54.
 */
public fun proximityFactor(x: kotlin.Float, vararg thresholds: kotlin.Float): kotlin.Float {
    var v = 1f
    for (t in thresholds) {
        val d = kotlin.math.abs(x - t)
        if (d < .09f) { v = kotlin.math.min(v, d / .09f * .92f + .08f) }
    }
    return v
}

public fun clamp01(x: kotlin.Float): kotlin.Float {
    return x.coerceIn(0f, 1f)
}

/**
 * Window that rises from 0 at ramp to 1 at ramp + d, holds at 1, and falls back to 0 at c. For
 * example, ramp 0.2, c 0.8, d 0.1 and x 0.25 give 0.5 × 1 = 0.5.
 */
public fun trapezoid(x: kotlin.Float, ramp: kotlin.Float, c: kotlin.Float, d: kotlin.Float): kotlin.Float {
    return clamp01((x - ramp) / d) * clamp01((c - x) / d)
}

public fun keyframe(x: kotlin.Float, y: kotlin.Float): Anchored {
    return Anchored(x, y, cornerShape)
}

/**
 * Needs at least one key, with keys in ascending anchorX. The right key's builder eases each
 * segment. Values outside the key range clamp to the first or last anchorY. For example, keys
 * (0,0) and (1,10) at x 0.5 give 5.
 */
public fun interpolateKeyframes(x: kotlin.Float, vararg keys: Anchored): kotlin.Float {
    if (x <= keys[0].anchorX) return keys[0].anchorY
    for (i in 1 until keys.size) {
        if (x <= keys[i].anchorX) {
            val left = keys[i - 1]
            val right = keys[i]
            val span = right.anchorX - left.anchorX
            val f = if (right.anchorX == left.anchorX) 1f else (x - left.anchorX) / span
            return right.builder.invoke(f) * (right.anchorY - left.anchorY) + left.anchorY
        }
    }
    return keys.last().anchorY
}

/**
 * Here end is a duration, not an end point. Over [start, start + end] the value goes from 0 to 1
 * but overshoots in between. The midpoint gives t = −0.5, so the result is 1 − 0.3625 + 0.475 =
 * 1.1125.
 */
public fun easeOvershoot(x: kotlin.Float, start: kotlin.Float, end: kotlin.Float): kotlin.Float {
    if (x <= start) return 0f
    if (x >= start + end) return 1f
    val t = ((x - start) / end - 1f).toDouble()
    val s2 = 1.9f
    return 1f + (s2 + 1f) * t.pow(3).toFloat() + s2 * t.pow(2).toFloat()
}

/**
 * Compares this pose with prev. It zeroes the trail offsets and sets each arm trail to 0.75 × (arm
 * change + tilt change), minus 1.6 × vertical lift for the left arm and plus it for the right. A
 * lift of 1 with no arm or tilt change gives −1.6 and 1.6.
 */
public fun ApiClient3.finnishFormat(prev: ApiClient3): ApiClient3 {
    val lift = bodyY + bounce - (prev.bodyY + prev.bounce)
    val armDelta = leftArm - prev.leftArm
    val tiltDelta = tilt - prev.tilt
    val liftSwing = lift * 1.6f
    return copy(trailX = 0f, trailY = 0f, trailTilt = 0f, leftArmTrail = (armDelta + tiltDelta) * .75f - liftSwing, rightArmTrail = (rightArm - prev.rightArm + tiltDelta) * .75f + liftSwing)
}

/**
 * Wraps x into [0, y) for positive y, including negative x: floorMod(−0.25, 1) is 0.75.
 */
public fun floorMod(x: kotlin.Float, y: kotlin.Float): kotlin.Float {
    return (x % y + y) % y
}
