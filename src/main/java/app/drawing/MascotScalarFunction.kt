/*
 * Picks one single-argument function by kind. Kinds 0 to 2 map a Float progress value through
 * easing curves. Kinds 3 and 4 only cast their input. Kind 5 configures a request builder, kind 6
 * adds an "error" string element to a serial descriptor, and any other kind puts a captcha_token
 * field into a JSON object builder. Every branch except the curves returns Unit. A wrong input
 * type for the kind throws ClassCastException at the cast.
 */
package app.drawing

import identity.SeriesDetail
import app.net.body.HeaderUtils
import m3.SemanticsScope
import ml.RequestBuilder
import app.ui.util.IoDispatcher
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.put
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.pow

class MascotScalarFunction(val kind: Int) : Function1<Any?, Any?> {
    override fun invoke(input: Any?): Any? {
        when (kind) {
        0 -> {
            val t = input as Float
            // Cubic ease-in: 0.5 maps to 0.125.
            return t * t * t
        }
        1 -> {
            val t = input as Float
            // Back-style curve with 0 at t=0 (1 − 2.9 + 1.9) and 1 at t=1. It overshoots in
            // between: t=0.8 gives 1 − 0.0232 + 0.076 ≈ 1.053.
            return 1f + (1f + 1.9f) * (t - 1f).toDouble().pow(3).toFloat() + 1.9f * (t - 1f).toDouble().pow(2).toFloat()
        }
        2 -> {
            val p = input as Float
            val f: (Float) -> Float = { t ->
                1f - exp(-6.5f * t).toDouble().toFloat() * cos(11f * t).toDouble().toFloat()
            }
            // Damped oscillation with f(0)=0. Dividing by f(1) makes p=1 land exactly on 1.
            return f(p) / f(1f)
        }
        3 -> {
            val scope = input as SemanticsScope
            return Unit
        }
        4 -> {
            val it = input as SeriesDetail
            return Unit
        }
        5 -> {
            val request = input as RequestBuilder
            request.setDispatcher(IoDispatcher.DEFAULT)
            HeaderUtils.setFlag(request, "skip_http_redirect", true)
            return Unit
        }
        6 -> {
            val builder = input as ClassSerialDescriptorBuilder
            builder.element("error", String.serializer().descriptor)
            return Unit
        }
        else -> {
            val builder = input as JsonObjectBuilder
            builder.put("captcha_token", "")
            return Unit
        }
    }
    }
}
