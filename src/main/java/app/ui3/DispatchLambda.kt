/*
 * Packs ten separate callbacks behind one single-argument function type: kind picks a branch, and
 * that branch casts first, second and the call argument to the types it needs, so a wrong pairing
 * fails with a ClassCastException only when the callback runs. The branches cover placing
 * children, recording composition reads, shutting down a recomposer, starting a settings import,
 * forwarding channel actions by type, resolving and caching a typeface, storing a finished
 * typeface result, building a scoped object, creating an image dispose action and moving a
 * lifecycle observer. The branches share no state with each other; each works only on the two
 * captured values and the argument.
 */
package app.ui3

import android.content.Context
import android.net.Uri
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewModelScope
import app.cache.TypefaceRequestCache
import app.collection.ScatterSet
import app.common.DisposeAction
import app.common.EmptyDisposeAction
import app.common.PlacementAction
import app.di.ScopedFactory
import app.font.AsyncFontListLoader
import app.font.AsyncTypefaceResult
import app.font.CachedResult
import app.font.DefaultFontFamily
import app.font.Font
import app.font.FontCacheKey
import app.font.FontFamilyResolver
import app.font.FontListFontFamily
import app.font.FontWeight
import app.font.GenericFontFamily
import app.font.ImmutableTypefaceResult
import app.font.PlatformTypefaces
import app.font.TypefaceRequest
import app.font.TypefaceResult
import app.format.Formats
import app.image.ImageLoaderState
import app.injection.ResolutionContext
import app.layout.PlacementScope
import app.navigation.HostNavigator
import app.navigation.Navigator
import app.realtime.PostgresAction
import app.runtime.CompositionImpl
import app.runtime.ControlledComposition
import app.runtime.MutableState
import app.runtime.Recomposer
import app.runtime.RecomposerState
import app.runtime.State
import app.settings.SettingsViewModel
import app.typography.TypefaceSynthesis
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.launch
import kotlin.reflect.KClass

/** Single-argument callback whose [kind] selects the action run with the captured [first] and [second] values. */
class DispatchLambda(
    val kind: Int,
    val first: Any?,
    val second: Any?,
) : (Any?) -> Any? {
    /**
     * Side-effect branches return Unit; kind 5 returns a typeface result, kind 7 returns what the
     * factory builds, and kind 8 and the default branch return dispose actions.
     */
    override fun invoke(arg: Any?): Any? =
        when (kind) {
            0 -> {
                val state: State = first as MutableState
                val placeables = second as ArrayList<*>
                val scope = arg as PlacementScope
                // first is a MutableState and second holds the placeables to place; the call
                // argument is the PlacementScope they are placed in.
                val action = PlacementAction(placeables, 26)
                // The placing flag is set only while the action runs, so anything reading it sees
                // true during placement and false both before and after.
                scope.placing = true
                action.invoke(scope)
                scope.placing = false
                // The state is read after placement and the value is thrown away; the branch still
                // returns Unit.
                state.value
                Unit
            }
            1 -> {
                // first is the composition and second an optional ScatterSet of reads; the call
                // argument is the object that was read.
                val composition = first as ControlledComposition
                val readSet = second as ScatterSet?
                (composition as CompositionImpl).recordReadOf(arg)
                readSet?.add(arg)
                Unit
            }
            2 -> {
                // first is the recomposer and second the close cause, which may be null; the call
                // argument is the throwable that ended the work.
                val recomposer = first as Recomposer
                val cause = second as Throwable?
                val throwable = arg as Throwable?
                synchronized(recomposer.stateLock) {
                    // If there is no close cause, closeCause becomes null and the throwable is
                    // dropped. Otherwise the throwable is attached as suppressed, unless it is a
                    // CancellationException.
                    recomposer.closeCause = cause?.apply {
                        throwable?.takeIf { it !is CancellationException }?.let { addSuppressed(it) }
                    }
                    // The state moves to ShutDown while the same lock is still held, so no reader
                    // of that lock sees the new close cause alongside the old state.
                    recomposer.state.value = RecomposerState.ShutDown
                }
                Unit
            }
            3 -> {
                // first is the settings view model and second the Context; the call argument is
                // the chosen Uri, or null.
                val viewModel = first as SettingsViewModel
                val context = second as Context
                // A null Uri, or a view model that is already busy, makes this branch do nothing.
                val uri = arg as Uri?
                if (uri != null) {
                    if (!viewModel.transientState.value.isBusy) {
                        // The format comes from the selection as it stands when the callback
                        // fires, not from when it was created. Because the import is launched in
                        // viewModelScope, it is tied to the view model's lifetime.
                        val format = Formats.fromSelection(viewModel.uiState.value.selection)
                        viewModel.viewModelScope.launch { viewModel.importFrom(context, uri, format) }
                    }
                }
                Unit
            }
            4 -> {
                // first is the class to filter on and second the producer scope to send into; the
                // call argument is each incoming PostgresAction.
                val type = first as KClass<*>
                @Suppress("UNCHECKED_CAST")
                val channel: SendChannel<Any?> = second as ProducerScope<Any?>
                val action = arg as PostgresAction
                if (type.isInstance(action)) {
                    // trySend never suspends. If the channel cannot take the element, the action
                    // is not delivered and the returned result is ignored.
                    channel.trySend(action)
                }
                Unit
            }
            5 -> {
                // first is the resolver and second the request; the call argument is the
                // completion callback, which is used only when an AsyncFontListLoader is built.
                val resolver = first as FontFamilyResolver
                val request = second as TypefaceRequest
                @Suppress("UNCHECKED_CAST")
                val onAsyncCompletion = arg as Function1<Any?, Unit>
                val adapter = resolver.fontListAdapter
                val loader = resolver.platformFontLoader
                val createDefaultTypeface = resolver.createDefaultTypeface
                val family = request.fontFamily
                var result: Any?
                if (family !is FontListFontFamily) {
                    result = null
                } else {
                    var fonts: List<Font> = family.fonts
                    val weight = request.fontWeight
                    val style = request.fontStyle
                    var matched = ArrayList<Font>(fonts.size)
                    for (i in 0 until fonts.size) {
                        val font = fonts[i]
                        // A font matches only at the exact weight and the requested style.
                        if (font.weight == weight && font.style == style) {
                            matched.add(font)
                        }
                    }
                    // When no font has both the exact weight and the style, the closest weight is
                    // searched for. A font of the right style is preferred, but if none exists the
                    // whole list is searched.
                    if (matched.isEmpty()) {
                        // Fonts of the requested style are kept, so the search that follows runs
                        // over those when any exist.
                        val sameStyle = ArrayList<Font>(fonts.size)
                        for (i in 0 until fonts.size) {
                            val font = fonts[i]
                            if (font.style == style) {
                                sameStyle.add(font)
                            }
                        }
                        if (sameStyle.isNotEmpty()) {
                            fonts = sameStyle
                        }
                        val targetWeight = weight.weight
                        // Targets lighter than Normal go here. below tracks the heaviest weight
                        // under the target and above the lightest weight over it; an exact match
                        // sets both and stops the scan.
                        if (weight.compareTo(FontWeight.Normal) < 0) {
                            // Light target: prefer the closest lighter weight.
                            var below: FontWeight? = null
                            var above: FontWeight? = null
                            for (i in 0 until fonts.size) {
                                val candidate = fonts[i].weight
                                val candidateWeight = candidate.weight
                                if (candidateWeight < targetWeight) {
                                    if (below == null || candidateWeight > below.weight) {
                                        below = candidate
                                    }
                                } else {
                                    if (candidateWeight <= targetWeight) {
                                        below = candidate
                                        above = below
                                        break
                                    }
                                    if (above == null || candidateWeight < above.weight) {
                                        above = candidate
                                    }
                                }
                            }
                            // below wins when there is one. For example, a target of 300 with
                            // fonts at 100, 200 and 500 picks 200, and with fonts at 500 and 700
                            // it falls back to above, which is 500.
                            if (below == null) {
                                below = above
                            }
                            // Every font at the chosen weight is kept, so several fonts of that
                            // weight can match at this point.
                            matched = ArrayList(fonts.size)
                            for (i in 0 until fonts.size) {
                                val font = fonts[i]
                                if (font.weight == below) {
                                    matched.add(font)
                                }
                            }
                        } else {
                            val medium = FontWeight.Medium
                            // Targets heavier than Medium go here. The scan is the same as in the
                            // light case, but the result prefers the heavier side.
                            if (weight.compareTo(medium) > 0) {
                                // Bold target: prefer the closest heavier weight.
                                var below: FontWeight? = null
                                var above: FontWeight? = null
                                for (i in 0 until fonts.size) {
                                    val candidate = fonts[i].weight
                                    val candidateWeight = candidate.weight
                                    if (candidateWeight < targetWeight) {
                                        if (below == null || candidateWeight > below.weight) {
                                            below = candidate
                                        }
                                    } else {
                                        if (candidateWeight <= targetWeight) {
                                            below = candidate
                                            above = below
                                            break
                                        }
                                        if (above == null || candidateWeight < above.weight) {
                                            above = candidate
                                        }
                                    }
                                }
                                // above wins when there is one. For example, a target of 600 with
                                // fonts at 400, 700 and 900 picks 700, and with fonts at 300 and
                                // 400 it falls back to below, which is 400.
                                if (above != null) {
                                    below = above
                                }
                                matched = ArrayList(fonts.size)
                                for (i in 0 until fonts.size) {
                                    val font = fonts[i]
                                    if (font.weight == below) {
                                        matched.add(font)
                                    }
                                }
                            } else {
                                // Regular target: search up to the medium weight first, then above it.
                                var below: FontWeight? = null
                                var above: FontWeight? = null
                                for (i in 0 until fonts.size) {
                                    val candidate = fonts[i].weight
                                    // Targets from Normal up to Medium look first only at weights
                                    // no heavier than Medium, preferring the lightest weight at or
                                    // above the target and otherwise the heaviest weight below it.
                                    if (candidate.weight <= medium.weight) {
                                        val candidateWeight = candidate.weight
                                        if (candidateWeight < targetWeight) {
                                            if (below == null || candidateWeight > below.weight) {
                                                below = candidate
                                            }
                                        } else {
                                            if (candidateWeight <= targetWeight) {
                                                below = candidate
                                                above = below
                                                break
                                            }
                                            if (above == null || candidateWeight < above.weight) {
                                                above = candidate
                                            }
                                        }
                                    }
                                }
                                // For example, a target of 400 with fonts at 300, 500 and 700
                                // picks 500 from the candidates up to Medium, and with fonts at
                                // 300 and 700 it picks 300.
                                if (above != null) {
                                    below = above
                                }
                                matched = ArrayList(fonts.size)
                                for (i in 0 until fonts.size) {
                                    val font = fonts[i]
                                    if (font.weight == below) {
                                        matched.add(font)
                                    }
                                }
                                // This runs only when no font is Medium or lighter. The search
                                // then repeats over weights at Medium or heavier, again preferring
                                // the closest heavier one; for example, fonts at 600 and 800 give
                                // 600.
                                if (matched.isEmpty()) {
                                    val lowerLimit: FontWeight? = FontWeight.Medium
                                    var fallbackBelow: FontWeight? = null
                                    var fallbackAbove: FontWeight? = null
                                    for (i in 0 until fonts.size) {
                                        val candidate = fonts[i].weight
                                        if (lowerLimit == null || candidate.weight >= lowerLimit.weight) {
                                            val candidateWeight = candidate.weight
                                            if (candidateWeight < targetWeight) {
                                                if (fallbackBelow == null || candidateWeight > fallbackBelow.weight) {
                                                    fallbackBelow = candidate
                                                }
                                            } else {
                                                if (candidateWeight <= targetWeight) {
                                                    fallbackBelow = candidate
                                                    fallbackAbove = fallbackBelow
                                                    break
                                                }
                                                if (fallbackAbove == null || candidateWeight < fallbackAbove.weight) {
                                                    fallbackAbove = candidate
                                                }
                                            }
                                        }
                                    }
                                    if (fallbackAbove != null) {
                                        fallbackBelow = fallbackAbove
                                    }
                                    matched = ArrayList(fonts.size)
                                    for (i in 0 until fonts.size) {
                                        val font = fonts[i]
                                        if (font.weight == fallbackBelow) {
                                            matched.add(font)
                                        }
                                    }
                                }
                            }
                        }
                    }
                    val cache = adapter.asyncTypefaceCache
                    val pair: Pair<List<Font>?, Any?>
                    // Only the first matched font is loaded; its position in the family's list
                    // decides which one is picked among fonts of the same weight.
                    if (matched.size > 0) {
                        val font = matched[0]
                        val typeface: Any?
                        val cachedEntry = synchronized(cache.lock) {
                            val key = FontCacheKey(font)
                            (cache.resultCache.get(key) as CachedResult?)
                                ?: (cache.permanentCache.get(key) as CachedResult?)
                        }
                        if (cachedEntry != null) {
                            typeface = cachedEntry.result
                        } else {
                            // If the blocking load throws, the request's default typeface is used
                            // instead, and that value is what gets cached for the font.
                            typeface = try {
                                loader.loadBlocking(font)
                            } catch (e: Exception) {
                                createDefaultTypeface.invoke(request)
                            }
                            val key = FontCacheKey(font)
                            synchronized(cache.lock) {
                                // A null load result is stored in the permanent cache as an empty
                                // entry, so a later lookup finds that entry and skips loading
                                // again. Non-null typefaces go into the result cache.
                                if (typeface == null) {
                                    cache.permanentCache.set(key, CachedResult(null))
                                } else {
                                    cache.resultCache.put(key, CachedResult(typeface))
                                }
                            }
                        }
                        // A null typeface, whether from the cache or from the load, becomes the
                        // request's default typeface before synthesis. Synthesis receives the
                        // matched font together with the requested weight and style.
                        val resolvedTypeface = typeface ?: createDefaultTypeface.invoke(request)
                        val synthesized = TypefaceSynthesis.synthesize(
                            request.fontSynthesis,
                            resolvedTypeface,
                            font,
                            request.fontWeight,
                            request.fontStyle,
                        )
                        pair = Pair(null, synthesized)
                    } else {
                        // When no font matched at all, the default typeface for the request is
                        // used without any synthesis.
                        pair = Pair(null, createDefaultTypeface.invoke(request))
                    }
                    val pendingFonts = pair.first
                    val initialTypeface = pair.second
                    if (pendingFonts == null) {
                        result = ImmutableTypefaceResult(initialTypeface, true)
                    } else {
                        val asyncLoader = AsyncFontListLoader(
                            pendingFonts,
                            initialTypeface,
                            request,
                            adapter.asyncTypefaceCache,
                            onAsyncCompletion,
                            loader,
                        )
                        adapter.scope.launch(start = CoroutineStart.UNDISPATCHED) { asyncLoader.load() }
                        result = AsyncTypefaceResult(asyncLoader)
                    }
                }
                // A family that was not a font list is resolved by the platform. A null or default
                // family gets the default typeface for the style and weight, and a generic family
                // gets a named typeface.
                if (result == null) {
                    val typefaces = resolver.platformResolver.typefaces as PlatformTypefaces
                    val fallbackFamily = request.fontFamily
                    val style = request.fontStyle
                    val weight = request.fontWeight
                    val fallback: ImmutableTypefaceResult? =
                        if (fallbackFamily == null || fallbackFamily is DefaultFontFamily) {
                            ImmutableTypefaceResult(typefaces.createDefault(style, weight), true)
                        } else if (fallbackFamily is GenericFontFamily) {
                            ImmutableTypefaceResult(typefaces.createNamed(fallbackFamily, weight, style), true)
                        } else {
                            null
                        }
                    // Any other kind of family has no platform fallback, so resolution fails with
                    // an IllegalStateException.
                    if (fallback == null) {
                        throw IllegalStateException("Could not load font")
                    }
                    result = fallback
                }
                result
            }
            6 -> {
                // first is the request cache and second the request; the call argument is the
                // final result for that request.
                val cache = first as TypefaceRequestCache
                val request = second as TypefaceRequest
                val finalResult = arg as TypefaceResult
                synchronized(cache.lock) {
                    // A result that can be cached replaces any entry for the request. One that
                    // cannot be cached removes the entry, so a later lookup does not return a
                    // stale result.
                    if (finalResult.isCacheable) {
                        cache.resultCache.put(request, finalResult)
                    } else {
                        cache.resultCache.remove(request)
                    }
                }
                Unit
            }
            7 -> {
                val factory = first as ScopedFactory
                val resolution = arg as ResolutionContext
                // second is passed to the factory as it is, as the parameter value, alongside the
                // resolution context.
                factory.create(resolution, second)
            }
            8 -> {
                val state = first as State
                val imageState = second as ImageLoaderState
                // The call argument is ignored; the action captures the state and the image loader
                // state.
                DisposeAction(5, state, imageState)
            }
            else -> {
                // Every kind outside 0 to 8 ends up here, with first as the navigator and second
                // as the new lifecycle owner; the call argument is not used.
                val navigator: Navigator = first as HostNavigator
                val owner = second as LifecycleOwner
                val controller = navigator.navController
                val observer = controller.lifecycleObserver
                // The observer is removed from the old owner's lifecycle before it is added to the
                // new one, so it is never registered on two lifecycles at once. If the owner has
                // not changed, nothing is done.
                if (owner != controller.lifecycleOwner) {
                    controller.lifecycleOwner?.lifecycle?.removeObserver(observer)
                    controller.lifecycleOwner = owner
                    owner.lifecycle.addObserver(observer)
                }
                EmptyDisposeAction(1)
            }
        }
}
