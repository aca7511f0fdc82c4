/*
 * Gathers many small callbacks whose behaviour depends on one captured flag, localized, and a kind
 * selecting the branch. Some branches draw: a soft shadow frame around an area, or a shaded band
 * with a tinted edge. Others pick labels or values by the flag: Russian or English text for media
 * types and source capabilities, state copies with a boolean set, semantics text, or a signed
 * integer. Sizes, offsets and extents handed to the fill calls are packed into one long with
 * packFloats.
 */
package theme

import catalog.MediaType
import catalog.SourceCapability
import com.example.myapplication.manga.data.ReadingSnapshot
import common.Shared
import drawing.DrawArea
import geometry.SizeMath
import graphics.ColorValue
import graphics.LayerScope
import io.ktor.websocket.a_2
import kotlin.jvm.functions.Function1
import kotlinx.serialization.json.JsonArrayBuilder
import kotlinx.serialization.json.add
import listing.ListedEntry
import overlay.HoldRelease
import overlay.PrimaryHold
import overlay.SecondaryHold
import runtime.EffectScope
import semantics.SemanticsKeys
import semantics.SemanticsReceiver
import semantics.SemanticsSetters
import state.ScreenState

// Packs two floats into one long, the first in the high 32 bits.
private fun packFloats(first: Float, second: Float): Long =
    (first.toRawBits().toLong() shl 32) or (second.toRawBits().toLong() and 0xFFFFFFFFL)

/**
 * Kinds 0 to 12 are listed explicitly, and any other kind takes the ListedEntry branch at the end.
 */
class LocalizedLambda(val localized: Boolean, val kind: Int) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> {
                val scope = p1 as DrawArea
                // The size long carries width in its high 32 bits and height in its low 32 bits,
                // the same layout packFloats produces.
                val width = Float.fromBits((scope.size() shr 32).toInt())
                val height = Float.fromBits((scope.size() and 0xFFFFFFFFL).toInt())
                val spine = scope.toPx(Dimens.frameInset)
                val highlight = scope.toPx(54f)
                val pageWidth = scope.toPx(34f)
                val shadow = scope.toPx(30f)
                // The flag only changes the shade strength: 0.34 when localized, 0.16 otherwise.
                val paperAlpha = if (localized) 0.34f else 0.16f
                // This is the top strip. It runs from x = spine for width minus twice spine, and
                // from y = -highlight up to 0. With width 300 and spine 12, it spans 276 px.
                scope.fillBrushRect(a_2.r(Shared.shadeColors(paperAlpha).reversed(), -highlight, 0f, 8), packFloats(spine, -highlight), packFloats(width - spine * 2f, highlight))
                // This is the bottom strip, starting at y = height and extending shadow pixels
                // downward. It uses the unreversed colour list, so its gradient runs the opposite
                // way to the top strip.
                scope.fillBrushRect(a_2.r(Shared.shadeColors(paperAlpha), height, height + shadow, 8), packFloats(spine, height), packFloats(width - spine * 2f, shadow))
                // The left and right strips sit outside the x range 0 to width, each pageWidth
                // wide. They are inset by spine at top and bottom.
                scope.fillBrushRect(a_2.i(Shared.shadeColors(paperAlpha).reversed(), -pageWidth, 0f), packFloats(-pageWidth, spine), packFloats(pageWidth, height - spine * 2f))
                scope.fillBrushRect(a_2.i(Shared.shadeColors(paperAlpha), width, width + pageWidth), packFloats(width, spine), packFloats(pageWidth, height - spine * 2f))
                // Four corner shades fill the gaps where the strips stop, inset by spine. The top
                // corners use highlight as their extent and the bottom corners use shadow.
                Shared.drawCornerShade(spine, paperAlpha, scope, spine, spine, highlight, -highlight, -highlight)
                Shared.drawCornerShade(spine, paperAlpha, scope, width - spine, spine, highlight, width - spine, -highlight)
                Shared.drawCornerShade(spine, paperAlpha, scope, spine, height - spine, shadow, -shadow, height - spine)
                Shared.drawCornerShade(spine, paperAlpha, scope, width - spine, height - spine, shadow, width - spine, height - spine)
                Unit
            }
            1 -> {
                with(p1 as JsonArrayBuilder) { add(if (localized) "word" else "segment") }
                Unit
            }
            // The sign is applied before the division, and integer division truncates toward zero.
            // With 20, localized gives 3 and otherwise gives -3.
            2 -> (p1 as Int).let { if (localized) it else -it } / 6
            3 -> {
                with(p1 as LayerScope) {
                    // Localized content is drawn at 88% scale. Otherwise it is drawn at full size.
                    scale = if (localized) 0.88f else 1f
                    compositingMode = 2
                }
                Unit
            }
            4 -> (p1 as ScreenState).copy(locked = localized)
            5 -> (p1 as ScreenState).copy(voiceActing = localized)
            // Labels are chosen by enum ordinal, Russian when localized and English otherwise. Any
            // ordinal past 4 throws NoWhenBranchMatchedException.
            6 -> when ((p1 as MediaType).ordinal) {
                0 -> if (localized) "фильмы" else "movies"
                1 -> if (localized) "сериалы" else "series"
                2 -> if (localized) "аниме" else "anime"
                3 -> if (localized) "манга" else "manga"
                4 -> if (localized) "аудиокниги" else "audiobooks"
                else -> throw NoWhenBranchMatchedException()
            }
            // Same scheme as the media type labels, but over ordinals 0 to 8.
            7 -> when ((p1 as SourceCapability).ordinal) {
                0 -> if (localized) "поиск по названию" else "title search"
                1 -> if (localized) "поиск по id" else "id lookup"
                2 -> if (localized) "серии и главы" else "episodes and chapters"
                3 -> if (localized) "видео" else "video"
                4 -> if (localized) "субтитры" else "subtitles"
                5 -> if (localized) "озвучки" else "audio variants"
                6 -> if (localized) "страницы манги" else "manga pages"
                7 -> if (localized) "аудио" else "audio"
                8 -> if (localized) "скачивание" else "downloads"
                else -> throw NoWhenBranchMatchedException()
            }
            8 -> {
                p1 as EffectScope
                // The shared counter is raised only when localized. The returned HoldRelease
                // receives the same flag.
                if (localized) PrimaryHold.activeCount.intValue += 1
                HoldRelease(localized, 1)
            }
            9 -> {
                p1 as EffectScope
                if (localized) SecondaryHold.activeCount.intValue += 1
                HoldRelease(localized, 0)
            }
            10 -> with(p1 as SemanticsReceiver) {
                SemanticsSetters.setRole(this, 1)
                set(SemanticsKeys.stateDescription, if (localized) "Checked" else "Unchecked")
                Unit
            }
            11 -> {
                val scope = p1 as DrawArea
                val band = scope.toPx(6f)
                val pairs = arrayOf(
                    Pair(0f, ColorValue(ColorValue.withAlpha(ColorValue.shadeBase, if (localized) 0.45f else 0.14f))),
                    Pair(1f, ColorValue(ColorValue.fadeEnd)),
                )
                // The gradient runs from y = band to the area's height, with the fill offset band
                // pixels down. Its start colour is stronger when localized.
                scope.fillBrushRect(a_2.s(pairs, band, Float.fromBits((scope.size() and 0xFFFFFFFFL).toInt()), 8), packFloats(0f, band))
                // An offset of 0L packs (0, 0), so this strip covers the full width from the top
                // down to band pixels.
                scope.fillColorRect(ColorValue.withAlpha(Palette.edgeTint, if (localized) 0.22f else 0.3f), 0L, SizeMath.withHeight(scope.size(), band))
                // A one-pixel line at the very top is drawn last, over the tinted strip.
                scope.fillColorRect(ColorValue.withAlpha(ColorValue.lineBase, 0.08f), 0L, SizeMath.withHeight(scope.size(), 1f))
                Unit
            }
            12 -> (p1 as ReadingSnapshot).copy(abandoned = localized)
            else -> {
                val entry = (p1 as ListedEntry)
                // When not localized every entry passes. When localized, only entries whose
                // details are enabled pass.
                !localized || entry.details.enabled
            }
        }
    }
}
