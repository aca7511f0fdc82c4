/*
 * Dispatches on kind to one of eight bodies, each taking a value or scope, a Composer and an Int
 * of changed flags. Each body casts captured to the type its kind needs: a Language,
 * SwipeToDismissBoxState, composable Function2, String, Transition, MenuItem, Drawable or
 * RemoteAction. Most bodies fold the flags into bit masks and pass them to composer.S. They emit
 * content when it returns true and call composer.V otherwise. Kind 4 instead reads the captured
 * transition, builds scale and alpha animations from it, and returns GraphicsLayers.v applied to
 * the incoming modifier.
 */
package app.compose2

import android.app.RemoteAction
import android.graphics.drawable.Drawable
import androidx.compose.animation.core.Transition
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.material3.PlainTooltip
import androidx.compose.material3.SwipeToDismissBoxState
import androidx.compose.material3.TooltipScope
import androidx.compose.material3.tokens.MotionSchemeKeyTokens
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import app.anilist.Language
import app.compose.lambdas.ChapterNavigator
import app.compose.lambdas.ComposableLambdas
import app.compose.lambdas.ComposeLambda
import app.compose.lambdas.ExternalIds
import app.compose.lambdas.GraphicsLayers
import app.compose.lambdas.MenuIconPainter
import app.compose.lambdas.MenuIcons
import app.compose.lambdas.MenuItem
import app.compose.lambdas.MotionSchemes
import app.data.AnimeRowMapper
import app.home.AnimeComponents
import app.ui.AnimeSpecs
import com.phnem.vetro.R

/**
 * Three-argument lambdas for composable content and modifiers, selected by [kind],
 * each working with the one [captured] value.
 */
class ContentLambda(
    @JvmField val captured: Any?,
    @JvmField val kind: Int,
) : (Any?, Any?, Any?) -> Any? {
    /**
     * Every kind except 4 returns Unit. A captured value of the wrong type for the kind throws
     * ClassCastException at its cast.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        when (kind) {
            0 -> {
                val tint = p1 as Color
                val composer = p2 as Composer
                var changed = (p3 as Number).toInt()
                // Only when bits 1–2 (mask 6) are clear is composer.e consulted on the tint's
                // packed value. True adds 4 and false adds 2, so changed 0 becomes 4 or 2.
                if ((changed and 6) == 0) {
                    changed = changed or (if (composer.e(tint.value.toLong())) 4 else 2)
                }
                // composer.S gets bit 0 and whether the masked bits differ from 18. Changed 18
                // gives 18 and 19 = 18, so false; changed 20 gives 16, so true.
                if (composer.S(changed and 1, (changed and 19) != 18)) {
                    // The content description depends only on whether language is RU.
                    val language = captured as Language
                    // The flags argument moves the tint bits up by 9 into mask 7168 and ORs 392.
                    // Changed 4 gives 2048 or 392 = 2440.
                    Icon(
                        AnimeRowMapper.iconResource(R.drawable.dock_search_24, 0, composer),
                        if (language == Language.RU) "\u041f\u043e\u0438\u0441\u043a" else "Search",
                        ChapterNavigator.m(Modifier, ColorSpace2.iconSize),
                        tint,
                        composer,
                        (changed shl 9 and 7168) or 392,
                    )
                } else {
                    composer.V()
                }
                return Unit
            }
            1 -> {
                p1 as RowScope
                val composer = p2 as Composer
                val changed = (p3 as Number).toInt()
                // Kind 1 has no mask-6 step and tests mask 17 against 16. The RowScope is cast
                // only to check its type.
                if (composer.S(changed and 1, (changed and 17) != 16)) {
                    AnimeComponents.SwipeBackground(captured as SwipeToDismissBoxState, composer, 8)
                } else {
                    composer.V()
                }
                return Unit
            }
            2 -> {
                p1 as ExternalIds
                val composer = p2 as Composer
                val changed = (p3 as Number).toInt()
                // Kind 2 calls the captured composable with this composer and flags 0.
                if (composer.S(changed and 1, (changed and 17) != 16)) {
                    (captured as Function2<Any?, Any?, Any?>).invoke(composer, 0)
                } else {
                    composer.V()
                }
                return Unit
            }
            3 -> {
                val tooltipScope = p1 as TooltipScope
                val composer = p2 as Composer
                var changed = (p3 as Number).toInt()
                if ((changed and 6) == 0) {
                    // Bit 8 chooses whether composer.f or composer.h is asked about the scope.
                    // Either result adds 4 on true and 2 on false.
                    changed = changed or (if ((changed and 8) == 0) composer.f(tooltipScope) else composer.h(tooltipScope)).let { if (it) 4 else 2 }
                }
                if (composer.S(changed and 1, (changed and 19) != 18)) {
                    // Only mask 14 of changed is passed on, ORed with 805306368. The tooltip body
                    // is a kind-4 ComposeLambda holding the captured String.
                    PlainTooltip(
                        tooltipScope,
                        null,
                        0.0f,
                        null,
                        0L,
                        0L,
                        0.0f,
                        0.0f,
                        ComposableLambdas.d(-999924215, ComposeLambda(captured as String, 4), composer),
                        composer,
                        (changed and 14) or 805306368,
                    )
                } else {
                    composer.V()
                }
                return Unit
            }
            4 -> {
                val modifier = p1 as Modifier
                val composer = p2 as Composer
                (p3 as Number).toInt()
                // Kind 4 reads the flags only for the cast. Each composer.b0 call in this block is
                // followed by a composer.p(false), the outermost one just before the return.
                composer.b0(-1498516085)
                val spatialSpec = MotionSchemes.h(MotionSchemeKeyTokens.FastSpatial, composer)
                val effectsSpec = MotionSchemes.h(MotionSchemeKeyTokens.FastEffects, composer)
                val transition = captured as Transition<*>
                val converter = AnimeSpecs.j
                val transitionState = transition.a
                val targetState = transition.d
                val current = transitionState.q() as Boolean
                composer.b0(-1553362193)
                // Scale maps true to 1.0 and false to 0.8. The current and target states go
                // through the same mapping, so a true-to-false change gives 1.0 to 0.8.
                val f = if (current) 1.0f else 0.8f
                composer.p(false)
                val target = targetState.value as Boolean
                composer.b0(-1553362193)
                val f3 = if (target) 1.0f else 0.8f
                composer.p(false)
                transition.f()
                composer.b0(386845748)
                composer.p(false)
                // The scale animation gets the spatial spec, while the alpha animation later gets
                // the effects spec.
                val scaleAnimation = AnimeSpecs.j(transition, f, f3, spatialSpec, converter, composer, 196608)
                val current2 = transition.a.q() as Boolean
                composer.b0(2073045083)
                // Alpha maps true to 1.0 and false to 0.0, so false to true runs from 0 to 1.
                val f5 = if (current2) 1.0f else 0.0f
                composer.p(false)
                val target2 = targetState.value as Boolean
                composer.b0(2073045083)
                val f7 = if (!target2) 0.0f else 1.0f
                composer.p(false)
                transition.f()
                composer.b0(-281714272)
                composer.p(false)
                val alphaAnimation = AnimeSpecs.j(transition, f5, f7, effectsSpec, converter, composer, 196608)
                // The scale value is passed twice, then the alpha value, with fixed flags 131064.
                val result = GraphicsLayers.v(
                    modifier,
                    (scaleAnimation.A.value as Number).toFloat(),
                    (scaleAnimation.A.value as Number).toFloat(),
                    (alphaAnimation.A.value as Number).toFloat(),
                    0.0f,
                    null,
                    131064,
                )
                composer.p(false)
                return result
            }
            5 -> {
                val tint = p1 as Color
                val composer = p2 as Composer
                var changed = (p3 as Number).toInt()
                // Kind 5 folds the tint flags as kind 0 does, then shifts them left by 3 into mask
                // 112. Changed 4 gives 32.
                if ((changed and 6) == 0) {
                    changed = changed or (if (composer.e(tint.value.toLong())) 4 else 2)
                }
                if (composer.S(changed and 1, (changed and 19) != 18)) {
                    MenuIcons.ItemIcon((captured as MenuItem).icon, tint, composer, changed shl 3 and 112)
                } else {
                    composer.V()
                }
                return Unit
            }
            6 -> {
                p1 as Color
                val composer = p2 as Composer
                val changed = (p3 as Number).toInt()
                // Kind 6 ignores the tint and draws the captured Drawable with fixed flags 48.
                if (composer.S(changed and 1, (changed and 17) != 16)) {
                    MenuIconPainter.DrawableIcon(captured as Drawable, composer, 48)
                } else {
                    composer.V()
                }
                return Unit
            }
        }
        // Any other kind: icon of the captured RemoteAction
        p1 as Color
        val composer = p2 as Composer
        val changed = (p3 as Number).toInt()
        // Every kind outside 0–6 lands here and draws the captured RemoteAction's icon with fixed
        // flags 48, ignoring the tint.
        if (composer.S(changed and 1, (changed and 17) != 16)) {
            val icon = (captured as RemoteAction).icon
            MenuIconPainter.RemoteIcon(icon, composer, 48)
        } else {
            composer.V()
        }
        return Unit
    }
}
