package app.splash

import android.graphics.RenderEffect
import android.graphics.Shader
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1

class BlurOrFadeEffect(
    private val kind : Int,
    private val source : Function0<*>
) : Function1<Any?, Any?> {
    override fun invoke(p1 : Any?): Any? {
        when (kind) {
            0 -> {
                val scope = p1 as n2.d_2
                val coerceIn = (source.invoke() as Number).toFloat().coerceIn(0f, 1f)
                // Alpha is 1 - p², so the fade starts slowly: p = 0.5 gives 0.75 alpha, p = 1
                // gives 0.
                n2.d_2.s(scope, l2.w_2.b, 0L, 0L, 1f - coerceIn * coerceIn, null, 118)
                return Unit
            }
            1 -> {
                val layer = p1 as l2.p0_2
                layer.u(1)
                // Opacity is the inverse of the source, clamped; a source of 1.2 yields 0, of -0.5
                // yields 1.
                layer.h((1f - (source.invoke() as Number).toFloat()).coerceIn(0f, 1f))
                return Unit
            }
            2 -> {
                val layer = p1 as l2.p0_2
                val radius = (source.invoke() as b4.f_2).e
                // Blur radius in pixels.
                val blur = layer.a() * radius
                // createBlurEffect rejects a zero radius, so no effect is set until blur is
                // positive.
                val effect = if (blur > 0f) {
                    l2.m(RenderEffect.createBlurEffect(blur, blur, Shader.TileMode.CLAMP))
                } else {
                    null
                }
                layer.y(effect)
                layer.q(blur > 0f)
                return Unit
            }
            else -> return source.invoke()
        }
    }
}
