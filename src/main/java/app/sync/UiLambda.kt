/*
 * Applies one configuration, effect, animation or text template per call, chosen by kind, after
 * casting the argument to the type that kind expects. Kinds 0 to 2 only cast, kind 3 sets the
 * sign-in redirect and flow, kinds 4, 6 and 7 apply backdrop effects, and kind 5 draws a
 * translucent white fill. Kind 8 builds a cross-fade, kind 9 formats a byte, kinds 10 to 25 build
 * Russian or English status labels, and kinds above 28 return a file's usable space in bytes.
 */
package app.sync

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import com.kyant.backdrop.BackdropEffectScope
import com.kyant.backdrop.effects.blur
import com.kyant.backdrop.effects.lens
import com.kyant.backdrop.effects.vibrancy
import io.github.jan.supabase.auth.AuthConfig
import io.github.jan.supabase.auth.ExternalAuthAction
import io.github.jan.supabase.auth.FlowType
import io.github.jan.supabase.auth.providers.ExternalAuthConfig
import io.github.jan.supabase.auth.providers.ExternalAuthConfigDefaults
import java.io.File

/**
 * Auth-config, backdrop, animation and label lambdas, selected by [kind].
 */
class UiLambda(val kind: Int) : (Any?) -> Any? {

    /**
     * An argument of the wrong type throws ClassCastException, for example kind 13 given a String.
     */
    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> { p1 as ExternalAuthConfig; Unit }
        1 -> { p1 as ExternalAuthConfigDefaults; Unit }
        2 -> { p1 as ExternalAuthConfigDefaults; Unit }
        3 -> {
            val c = p1 as AuthConfig
            c.scheme = "vetrocollection"
            c.host = "auth-callback"
            // The redirect URL is the scheme and host above joined by ://, so all three must
            // change together.
            c.defaultRedirectUrl = "vetrocollection://auth-callback"
            c.flowType = FlowType.PKCE
            c.defaultExternalAuthAction = ExternalAuthAction.CustomTabs()
            Unit
        }
        4 -> {
            val s = p1 as BackdropEffectScope
            // All sizes scale by s.density, so 28f becomes 28 units times that factor on every
            // screen density.
            s.vibrancy(); s.blur(s.density * 28f)
            // Kind 4 is the strongest variant, with a blur of 28 and a lens of 16 and 48 units,
            // where kinds 6 and 7 use 12, 8 and 40.
            s.lens(s.density * 16f, s.density * 48f)
            Unit
        }
        5 -> { (p1 as DrawScope).drawRect(Color.White.copy(alpha = 0.12f)); Unit }
        6 -> {
            val s = p1 as BackdropEffectScope
            s.vibrancy(); s.blur(s.density * 12f)
            s.lens(s.density * 8f, s.density * 40f)
            Unit
        }
        7 -> {
            val s = p1 as BackdropEffectScope
            s.vibrancy(); s.blur(s.density * 12f)
            s.lens(s.density * 8f, s.density * 40f)
            Unit
        }
        8 -> {
            p1 as AnimatedContentTransitionScope<*>
            fadeIn(tween(300)) togetherWith fadeOut(tween(300))
        }
        // %02x pads to two lowercase hex digits and treats a Byte as unsigned, so 10 gives 0a and
        // -1 gives ff.
        9 -> { (p1 as Byte).let { "%02x".format(it) } }
        10 -> { "Доступно $p1" }
        11 -> { "Vetro $p1 — самый свежий релиз." }
        12 -> { "Версия $p1 скачана, подпись и контрольная сумма сошлись. Установка займёт несколько секунд." }
        // Kinds 13 to 15 and 21 to 23 cast to Int, while the other labels interpolate any value,
        // so a null argument prints as null.
        13 -> { "${p1 as Int} мин назад" }
        14 -> { "${p1 as Int} ч назад" }
        15 -> { "${p1 as Int} дн. назад" }
        16 -> { "Нажмите, чтобы установить $p1" }
        17 -> { "$p1 available" }
        18 -> { "Downloading ${p1 as Int}%" }
        19 -> { "Vetro $p1 is the latest release." }
        20 -> { "Version $p1 is downloaded, and its signature and checksum match. Installing takes a few seconds." }
        21 -> { "${p1 as Int} min ago" }
        22 -> { "${p1 as Int} h ago" }
        23 -> { "${p1 as Int} d ago" }
        24 -> { "Tap to install $p1" }
        25 -> { "Загрузка ${p1 as Int}%" }
        26 -> { (p1 as Int).let { } }
        27 -> { (p1 as Int).let { } }
        28 -> { 
            val eventIndex = p1 as Int
            eventIndex.let { } 
        }
        else -> { (p1 as File).usableSpace }
    }
}
