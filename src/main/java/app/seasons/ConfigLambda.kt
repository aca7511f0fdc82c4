/*
 * Bundles many small single-argument functions in one class: the arity code fixed at construction
 * picks which body every invoke call runs. The bodies read properties and build keys or labels,
 * build Compose transition specs, restore saved source and item values, and configure Ktor client
 * plugins, JSON and navigation options. Each body casts its argument to the type it expects, so a
 * mismatched argument throws ClassCastException. Configuration bodies change the receiver and
 * return Unit.
 */
package app.seasons

import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.togetherWith
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.PopUpToBuilder
import app.anilist.ApiSearchResult
import app.data.PluginConfig
import app.data.PluginState
import app.graphql.GraphQLError
import app.home.ApiSearchUiModel
import app.inspect.ListState
import app.library.model.ItemIndex
import app.library.model.ItemRef
import app.library.model.ItemRefPair
import app.playback.ResultItem
import theme.IndicatorMotion
import app.value.SourceId
import app.value.SourceItemSubtype
import app.value.SourceRange
import app.value.SourceSerializers
import app.value.SourceSpan
import com.example.myapplication.media.source.VetroVideo
import com.example.myapplication.ui.navigation.WelcomeRoute
import io.ktor.client.plugins.HttpTimeoutConfig
import io.ktor.client.plugins.UserAgentConfig
import io.ktor.client.plugins.contentnegotiation.ContentNegotiationConfig
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder

/** Shared function object; [arity] selects which of the bodies below runs. */
class ConfigLambda(
    val arity: Int,
) : (Any?) -> Any? {

    /**
     * Codes 0 to 28 each map to their own body; any other value, including a negative one, runs
     * invoke29.
     */
    override fun invoke(p1: Any?): Any? = when (arity) {
        0 -> invoke0(p1)
        1 -> invoke1(p1)
        2 -> invoke2(p1)
        3 -> invoke3(p1)
        4 -> invoke4(p1)
        5 -> invoke5(p1)
        6 -> invoke6(p1)
        7 -> invoke7(p1)
        8 -> invoke8(p1)
        9 -> invoke9(p1)
        10 -> invoke10(p1)
        11 -> invoke11(p1)
        12 -> invoke12(p1)
        13 -> invoke13(p1)
        14 -> invoke14(p1)
        15 -> invoke15(p1)
        16 -> invoke16(p1)
        17 -> invoke17(p1)
        18 -> invoke18(p1)
        19 -> invoke19(p1)
        20 -> invoke20(p1)
        21 -> invoke21(p1)
        22 -> invoke22(p1)
        23 -> invoke23(p1)
        24 -> invoke24(p1)
        25 -> invoke25(p1)
        26 -> invoke26(p1)
        27 -> invoke27(p1)
        28 -> invoke28(p1)
        else -> invoke29(p1)
    }

    private fun invoke0(p1: Any?): Any =
        (p1 as SeasonEpisode).season

    private fun invoke1(p1: Any?): Any =
        (p1 as SeasonEpisode).episode

    private fun invoke2(p1: Any?): Any =
        (p1 as GraphQLError).message

    /**
     * The argument is ignored. On enter, the content fades in slowly while growing from 96% size
     * on a spring; on exit, it fades out quickly, and both run together.
     */
    private fun invoke3(p1: Any?): Any =
        (fadeIn(IndicatorMotion.slowTween()) + scaleIn(
            IndicatorMotion.mediumPeriodSpring(),
            initialScale = 0.96f,
        )) togetherWith fadeOut(IndicatorMotion.fastTween())

    /**
     * Same pairing as invoke3 but without the scale step.
     */
    private fun invoke4(p1: Any?): Any =
        fadeIn(IndicatorMotion.slowTween()) togetherWith fadeOut(IndicatorMotion.fastTween())

    /**
     * Returns the class of the actual ListState subclass, so two states of the same subclass give
     * equal values whatever they hold.
     */
    private fun invoke5(p1: Any?): Any =
        (p1 as ListState).javaClass.kotlin

    private fun invoke6(p1: Any?): Any {
        val result = (p1 as ApiSearchUiModel).result
        // Falls back to the title when externalId is null, so source "a", id null and title "X"
        // give "a_X".
        return "${result.source}_${result.externalId ?: result.title}"
    }

    private fun invoke7(p1: Any?): Any =
        p1 !is SourceItemSubtype

    private fun invoke8(p1: Any?): Any {
        val range = p1 as SourceRange
        // Formats a half-open interval, so start 2 and end 5 give "[2, 5)".
        return buildString {
            append('[')
            append(range.start)
            append(", ")
            append(range.end)
            append(')')
        }
    }

    // Restores a SourceSpan from its saved [selected, sourceId] list.
    @Suppress("UNCHECKED_CAST")
    private fun invoke9(p1: Any?): Any {
        val values = p1 as List<*>
        val selected = values[0] as Boolean
        val saved = values[1]
        // Index 1 goes through sourceIdSaver only when it is neither false nor null. The restored
        // value must be a non-null SourceId, because the !! below requires one.
        val id = if (saved != false && saved != null) {
            (SourceSerializers.sourceIdSaver.restore as (Any) -> Any?)(saved) as SourceId?
        } else {
            null
        }
        return SourceSpan(id!!.value, selected)
    }

    private fun invoke10(p1: Any?): Any =
        SourceId(p1 as Int)

    private fun invoke11(p1: Any?): Any =
        ItemIndex(p1 as Int)

    // Restores an ItemRefPair from its saved [itemRef, flag] list.
    @Suppress("UNCHECKED_CAST")
    private fun invoke12(p1: Any?): Any {
        val values = p1 as List<*>
        val saved = values[0]
        // Index 0 goes through itemRefSaver unless it is false or null, and the !! below requires
        // the restored ItemRef. Index 1 supplies the flag.
        val ref = if (saved != false && saved != null) {
            (SourceSerializers.itemRefSaver.restore as (Any) -> Any?)(saved) as ItemRef?
        } else {
            null
        }
        val index = ref!!.value
        val flag = values[1] as Boolean
        return ItemRefPair(index, flag)
    }

    private fun invoke13(p1: Any?): Any =
        ItemRef(p1 as Int)

    private fun invoke14(p1: Any?): Any {
        val result = p1 as ApiSearchResult
        // Title "X" from source "S" gives "X" via S, with the title in quotes.
        return "\"${result.title}\" via ${result.source}"
    }

    private fun invoke15(p1: Any?): Any =
        (p1 as ApiSearchResult).source

    private fun invoke16(p1: Any?): Any =
        (p1 as VetroVideo).id

    private fun invoke17(p1: Any?): Any =
        (p1 as ResultItem).id

    private fun invoke18(p1: Any?): Any {
        val c = p1 as PluginConfig; c.state = PluginState(); return Unit
    }

    @Suppress("UNCHECKED_CAST")
    private fun invoke19(p1: Any?): Any {
        // Installs JSON content negotiation with a Json whose builder is invoke26, so unknown keys
        // are ignored.
        val c = p1 as ContentNegotiationConfig; c.json(Json(builderAction = ConfigLambda(26) as (JsonBuilder.() -> Unit))); return Unit
    }

    private fun invoke20(p1: Any?): Any {
        val c = p1 as UserAgentConfig; c.agent = "VetroApp/1.0 (https://project.example/app)"; return Unit
    }

    private fun invoke21(p1: Any?): Any {
        // All values are milliseconds: 60 s for a whole request, 15 s to connect and 30 s of
        // socket inactivity.
        val c = p1 as HttpTimeoutConfig; c.requestTimeoutMillis = 60_000; c.connectTimeoutMillis = 15_000; c.socketTimeoutMillis = 30_000; return Unit
    }

    @Suppress("UNCHECKED_CAST")
    private fun invoke22(p1: Any?): Any {
        // Same as invoke19, except that its Json builder is invoke27, which sets the same flag.
        val c = p1 as ContentNegotiationConfig; c.json(Json(builderAction = ConfigLambda(27) as (JsonBuilder.() -> Unit))); return Unit
    }

    private fun invoke23(p1: Any?): Any {
        val c = p1 as UserAgentConfig; c.agent = "VetroApp/1.0 (https://project.example/app)"; return Unit
    }

    private fun invoke24(p1: Any?): Any {
        // Long profile: five minutes for the request and the socket, 30 s to connect.
        val c = p1 as HttpTimeoutConfig; c.requestTimeoutMillis = 300_000; c.connectTimeoutMillis = 30_000; c.socketTimeoutMillis = 300_000; return Unit
    }

    private fun invoke25(p1: Any?): Any {
        // Short profile: 12 s for the request and the socket, 8 s to connect.
        val c = p1 as HttpTimeoutConfig; c.requestTimeoutMillis = 12_000; c.connectTimeoutMillis = 8_000; c.socketTimeoutMillis = 12_000; return Unit
    }

    private fun invoke26(p1: Any?): Any {
        // Decoding then skips JSON fields that the target class does not declare instead of
        // failing.
        val c = p1 as JsonBuilder; c.ignoreUnknownKeys = true; return Unit
    }

    private fun invoke27(p1: Any?): Any {
        val c = p1 as JsonBuilder; c.ignoreUnknownKeys = true; return Unit
    }

    private fun invoke28(p1: Any?): Any {
        val c = p1 as NavOptionsBuilder
        // Pops the back stack up to and including WelcomeRoute, so Back cannot return to that
        // screen.
        c.popUpTo(WelcomeRoute) {
            inclusive = true
        }
        return Unit
    }

    private fun invoke29(p1: Any?): Any {
        val c = p1 as PopUpToBuilder
        // The same inclusive rule, applied when the receiver is a PopUpToBuilder.
        c.inclusive = true
        return Unit
    }

}
