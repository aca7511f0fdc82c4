/*
 * Packs four argument slots, an Int and a kind tag into one two-argument function, and when
 * invoked casts the slots back and calls the composable or request-building routine picked by the
 * tag. Each typed constructor fixes its tag and chooses which slot holds each argument, and invoke
 * reads the same slots for that tag, so the two must change together. Tags 0, 1, 6 and 7 come only
 * from the general constructor. The first call argument is the Composer for tags 0 to 8 and the
 * URL builder otherwise.
 */
package app.draw

import backdrop.Backdrop
import composable.ComposableLambda
import content.ContentOptions
import details.DetailsHeader
import dialog.DialogWindow
import dialog.SaveSeasonContinuation
import gate.ActionGateHolder
import app.ui.KeyContract
import app.anilist.Language
import layout.ComposableScope
import modifier.Modifier2
import params.parameter
import paths.appendPath
import app.player2.NarrationChoice
import player.NarrationSelector
import app.player2.PlayerStrings
import popup.PopupWindow
import app.recommendations.RecommendationsStrings
import request.RequestBuilder
import runtime.Composer
import runtime.updateChangedFlags
import screen.ScreenModel
import sections.KeyedText
import sections.OptionRow
import sections.RecommendationsPanel
import shape.ShapeSpec
import app.value.Style
import app.tmdb.TmdbRepository
import tmdb.languageCode
import app.ui.util.UrlBuilder
import url.UrlProtocol
import window.PopupPositionProvider
import window.WindowProperties

class DispatchLambda : Function2<Any?, Any?, Any?> {
    /**
     * Tags 0 to 8 each have their own branch; any other value goes to the request branch.
     */
    @JvmField val kind: Int
    @JvmField val first: Any?
    @JvmField val fourth: Any?
    @JvmField val second: Any?
    @JvmField val third: Any?
    @JvmField val intValue: Int

    /**
     * Tag 2: the second argument goes to fourth and the third to second, matching the reads in
     * branch 2.
     */
    constructor(arg1: PopupPositionProvider, arg3: ComposableLambda, arg2: SaveSeasonContinuation, arg4: ComposableLambda, arg5: Int) {
        this.kind = 2
        this.first = arg1
        this.fourth = arg3
        this.second = arg2
        this.third = arg4
        this.intValue = arg5
    }

    /**
     * Slots follow argument order; arg5 is the Int and arg6 the tag.
     */
    constructor(arg1: Any?, arg2: Any?, arg3: Any?, arg4: Any?, arg5: Int, arg6: Int) {
        this.kind = arg6
        this.first = arg1
        this.second = arg2
        this.third = arg3
        this.fourth = arg4
        this.intValue = arg5
    }

    /**
     * Tag 4: subtitle goes to third and modifier to second; the trailing Int is not stored.
     */
    constructor(arg1: String, arg2: String, arg3: Int, arg4: Function1<*, *>, arg5: Modifier2, dummy: Int) {
        this.kind = 4
        this.first = arg1
        this.third = arg2
        this.intValue = arg3
        this.fourth = arg4
        this.second = arg5
    }

    /**
     * Tag 5: the fifth argument is not stored and the sixth becomes intValue.
     */
    constructor(arg1: String, arg2: KeyContract, arg4: Style, arg5: ContentOptions, dummy: Int, arg6: Int) {
        this.kind = 5
        this.first = arg1
        this.second = arg2
        this.third = arg4
        this.fourth = arg5
        this.intValue = arg6
    }

    /**
     * Tag 3: the gate is stored in third and the modifier in second.
     */
    constructor(arg1: RecommendationsStrings, arg2: ActionGateHolder, arg3: Function0<*>, arg4: Modifier2, arg5: Int) {
        this.kind = 3
        this.first = arg1
        this.third = arg2
        this.fourth = arg3
        this.second = arg4
        this.intValue = arg5
    }

    /**
     * Tag 8: the lambda goes in fourth and the other three values are handed to it as its first
     * three arguments.
     */
    constructor(arg4: ComposableLambda, arg1: Any?, arg2: Any?, arg3: Any?, arg5: Int) {
        this.kind = 8
        this.fourth = arg4
        this.first = arg1
        this.second = arg2
        this.third = arg3
        this.intValue = arg5
    }

    /**
     * Tag 9: intValue holds the page number and fourth the extra query map.
     */
    constructor(arg1: Array<String>, arg2: RequestBuilder, repository: TmdbRepository, arg5: Language, arg6: Int, arg7: Map<String, String>) {
        this.kind = 9
        this.first = arg1
        this.second = arg2
        this.third = arg5
        this.intValue = arg6
        this.fourth = arg7
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (kind) {
            0 -> {
                val backdrop = first as Backdrop
                val modifier = second as Modifier2
                val shape = third as ShapeSpec
                val lambda = fourth as ComposableLambda
                // Bit 0 is set before updateChangedFlags sees the stored flags: a stored 6 becomes
                // 7.
                BackdropSurface(backdrop, modifier, shape, lambda, p1 as Composer, updateChangedFlags(intValue or 1))
            }
            1 -> {
                val onDismiss = first as Function0<*>
                val modifier = second as Modifier2
                val properties = third as WindowProperties
                val lambda = fourth as ComposableLambda
                DialogWindow(onDismiss, modifier, properties, lambda, p1 as Composer, updateChangedFlags(intValue or 1))
            }
            2 -> {
                val provider = first as PopupPositionProvider
                val lambda = fourth as ComposableLambda
                val continuation = second as SaveSeasonContinuation
                val content = third as ComposableLambda
                PopupWindow(provider, lambda, continuation, content, p1 as Composer, updateChangedFlags(intValue or 1))
            }
            3 -> {
                val strings = first as RecommendationsStrings
                val gate = third as ActionGateHolder
                val action = fourth as Function0<*>
                val modifier = second as Modifier2
                RecommendationsPanel(strings, gate, action, modifier, p1 as Composer, updateChangedFlags(intValue or 1))
            }
            4 -> {
                val title = first as String
                val subtitle = third as String
                val callback = fourth as Function1<*, *>
                val modifier = second as Modifier2
                // The stored Int is passed as an argument here, so the flags are built from 1
                // alone.
                OptionRow(title, subtitle, this.intValue, callback, modifier, p1 as Composer, updateChangedFlags(1))
            }
            5 -> {
                val text = first as String
                val key = second as KeyContract
                val style = third as Style
                val options = fourth as ContentOptions
                // intValue is the default-argument mask here
                KeyedText(text, key, style, options, p1 as Composer, updateChangedFlags(1), this.intValue)
            }
            6 -> {
                val model = first as ScreenModel
                val language = second as Language
                val firstPair = third as Pair<*, *>
                val secondPair = fourth as Pair<*, *>
                DetailsHeader(model, language, firstPair, secondPair, p1 as Composer, updateChangedFlags(intValue or 1))
            }
            7 -> {
                val scope = first as ComposableScope
                val choice = second as NarrationChoice
                val strings = third as PlayerStrings
                val onSelect = fourth as Function1<*, *>
                NarrationSelector(scope, choice, strings, onSelect, p1 as Composer, updateChangedFlags(intValue or 1))
            }
            8 -> {
                val lambda = fourth as ComposableLambda
                // Here bit 0 is set on the result of updateChangedFlags rather than on its input.
                lambda.invoke(first, second, third, p1 as Composer, updateChangedFlags(intValue) or 1)
            }
            else -> {
                // Also reached for negative tags and tags above 9; a slot of another type makes
                // the cast throw ClassCastException.
                val segments = first as Array<String>
                val request = second as RequestBuilder
                val language = third as Language
                val query = fourth as Map<String, String>
                val url = p1 as UrlBuilder
                // The host is fixed, and a "3" segment precedes every given segment, in array
                // order.
                url.protocol = UrlProtocol.HTTPS
                url.host = "api.themoviedb.org"
                appendPath(url, "3", *segments)
                // Parameters are added in a fixed order: api_key, language, page, then map entries
                // in iteration order; with page 2 and map {genre=x}, page=2 precedes genre=x.
                parameter(request, "api_key", "")
                parameter(request, "language", languageCode(language))
                parameter(request, "page", this.intValue)
                for ((key, value) in query) {
                    parameter(request, key, value)
                }
            }
        }
        return Unit
    }
}
