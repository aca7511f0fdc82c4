/*
 * Builds one of three results, chosen by mode, from a progress value read from KoinKt.d() and the
 * rectangle that calcBounds derives from animatable3, the four stored floats and that progress
 * clamped to 0..1. Mode 0 treats the scope as l2.p0_2 and passes it one factor, fitted so the
 * scope's own size covers the rectangle, plus two offsets. Mode 1 draws a five-stop gradient into
 * an n2.d_2 scope across the rectangle. Any other mode returns the rectangle's packed d() value,
 * truncated to integer coordinates, in a b4.j_2.
 */
package app.player2

import kotlin.Pair
import kotlin.Unit
import kotlin.jvm.functions.Function1
import kotlin.ranges.coerceIn

class GraphicsLayerBuilder(
    val KoinKt: a0.d_2,
    val animatable3: a0.d_2,
    val componentIndex1: Float,
    val rootBounds: Float,
    val component2: Float,
    val component3: Float,
    val mode: Int,
) : Function1<Any?, Any?> {
    override fun invoke(scope: Any?): Any {
        when (mode) {
            0 -> {
                val graphicsScope = scope as l2.p0_2
                // Progress is clamped only for calcBounds. The value later passed to h (and in
                // mode 1 to E0) reads KoinKt again unclamped and divides it by 0.3 before
                // clamping, so it is already 1 at 0.3; 0.15 gives 0.5.
                val progress = (KoinKt.d() as Number).toFloat().coerceIn(0.0f, 1.0f)
                val sheetProjection = calcBounds(
                    animatable3,
                    componentIndex1,
                    rootBounds,
                    component2,
                    component3,
                    progress,
                )
                // The scope's e() packs two floats, one in the high 32 bits and one in the low 32.
                // The rectangle's horizontal extent c - a is divided by the high float and its
                // vertical extent d - b by the low float. Taking the larger ratio makes the result
                // cover both axes: a 200 by 100 rectangle over 100 by 100 gives max(2, 1) = 2.
                val scale = maxOf(
                    (sheetProjection.c - sheetProjection.a) / Float.fromBits((graphicsScope.e() shr 32).toInt()),
                    (sheetProjection.d - sheetProjection.b) / Float.fromBits((graphicsScope.e() and 0xFFFFFFFFL).toInt()),
                )
                graphicsScope.h(((KoinKt.d() as Number).toFloat() / 0.3f).coerceIn(0.0f, 1.0f))
                graphicsScope.N(l2.w0_2.b)
                graphicsScope.F(scale)
                graphicsScope.H(scale)
                // Each offset is the matching half of the rectangle's packed b() point minus half
                // of the matching half of e(). The division binds only to the e() term, so a b() x
                // of 150 and an e() x of 100 give 150 - 50 = 100.
                graphicsScope.O(
                    Float.fromBits((sheetProjection.b() shr 32).toInt()) - Float.fromBits(
                        (graphicsScope.e() shr 32).toInt()
                    ) / 2.0f
                )
                graphicsScope.P(
                    Float.fromBits(
                        (sheetProjection.b() and 4294967295L).toInt()
                    ) - Float.fromBits((graphicsScope.e() and 4294967295L).toInt()) / 2.0f
                )
                return Unit
            }

            1 -> {
                val drawScope = scope as n2.d_2
                val progress = (KoinKt.d() as Number).toFloat().coerceIn(0.0f, 1.0f)
                val sheetProjection = calcBounds(
                    animatable3,
                    componentIndex1,
                    rootBounds,
                    component2,
                    component3,
                    progress,
                )
                val color = l2.w_2.b
                // The first stop uses l2.w_2.b(color, 0.36) at position 0. l2.w_2.h is held from
                // 0.28 to 0.52. The last two stops use factors 0.72 at 0.74 and 0.92 at 1.
                val stops = arrayOf<Pair<*, *>>(
                    Pair(0.0f, l2.w_2(l2.w_2.b(color, 0.36f))),
                    Pair(0.28f, l2.w_2(l2.w_2.h)),
                    Pair(0.52f, l2.w_2(l2.w_2.h)),
                    Pair(0.74f, l2.w_2(l2.w_2.b(color, 0.72f))),
                    Pair(1.0f, l2.w_2(l2.w_2.b(color, 0.92f))),
                )
                // The gradient is built between the rectangle's b and d fields. Its packed d() and
                // c() values and the progress divided by 0.3 go into E0.
                n2.d_2.E0(
                    drawScope,
                    io.ktor.websocket.a_2.s(
                        stops,
                        sheetProjection.b,
                        sheetProjection.d,
                        8
                    ),
                    sheetProjection.d(),
                    sheetProjection.c(),
                    ((KoinKt.d() as Number).toFloat() / 0.3f).coerceIn(0.0f, 1.0f),
                    null,
                    112,
                )
                return Unit
            }

            else -> {
                val progress = (KoinKt.d() as Number).toFloat().coerceIn(0.0f, 1.0f)
                val packedValue = calcBounds(
                    animatable3,
                    componentIndex1,
                    rootBounds,
                    component2,
                    component3,
                    progress,
                ).d()
                // Each float half of the packed value is truncated toward zero to an Int and then
                // widened, and x goes back into the high 32 bits.
                val xInt = Float.fromBits((packedValue shr 32).toInt()).toInt().toLong() shl 32
                // y is masked to 32 bits so that a negative y cannot overwrite x through sign
                // extension. For example, (12.7, -3.2) packs as x 12 and y -3.
                val yInt = xInt or
                    (0xFFFFFFFFL and Float.fromBits((packedValue and 0xFFFFFFFFL).toInt()).toInt().toLong())
                return b4.j_2(yInt)
            }
        }
    }
}
