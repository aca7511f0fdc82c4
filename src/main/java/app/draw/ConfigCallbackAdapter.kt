/*
 * Adapts one stored callback to a single-argument function, with kind picking how the argument is
 * cast, wrapped or converted around the call. Most kinds cast p1, pass it or a value built from it
 * to the callback, and return Unit. Kinds 0 and 2 instead return a new object holding the
 * callback, and kinds 3, 4 and 5 return a value derived from the call. A cast to the wrong type
 * throws ClassCastException.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.draw

import app.coordinates.LayoutCoordinates
import app.coordinates.layoutBounds
import app.dispose.DisposableCallback
import app.extension.DispatchLambda
import app.material.DisposableEffectEpisode
import app.material.EpisodeItemState
import theme.LocalizedLambda
import kotlin.math.roundToInt
import kotlin.time.Duration
import kotlinx.coroutines.toDelayMillis

class ConfigCallbackAdapter(
    val kind: Int,
    val callback: (Any?) -> Any?,
) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> {
                val localAction = callback
                // p1 is ignored here, and the callback is only stored in the returned
                // DisposableCallback, not called.
                DisposableCallback(localAction, 2)
            }
            1 -> {
                p1 as LayoutCoordinates
                val localAction = callback
                localAction(layoutBounds(p1, true))
                Unit
            }
            2 -> {
                p1 as EpisodeItemState
                val localItem = p1
                val localAction = callback
                DisposableEffectEpisode(localItem, localAction)
            }
            3 -> {
                callback(p1)
                // Returns the input unchanged, so the callback acts only as a side effect on the
                // value passing through.
                p1
            }
            // The callback must return a Duration, which is converted to delay milliseconds.
            4 -> (callback(p1) as Duration).toDelayMillis()
            5 -> {
                val localE = p1 as Throwable
                val localAction = callback
                // Keep the created exception only if it carries the original message
                runCatching {
                    val created = localAction(localE) as Throwable
                    // The created exception is rejected only when its message differs from both
                    // the original message and the original's toString; two null messages count as
                    // equal.
                    if (localE.message != created.message && created.message != localE.toString()) {
                        null
                    } else {
                        created
                    }
                }.getOrNull()
            }
            6 -> {
                p1 as String
                val localMember = p1
                // Kinds 6, 7 and 10 to 14 differ only in the DispatchLambda kind number paired
                // with the string.
                callback(DispatchLambda(localMember, 17))
                Unit
            }
            7 -> {
                p1 as String
                val localKeys = p1
                callback(DispatchLambda(localKeys, 18))
                Unit
            }
            8 -> {
                val type = p1 as Boolean
                val groupCount = type
                // Kinds 8 and 9 wrap the flag with LocalizedLambda kinds 5 and 4 respectively.
                callback(LocalizedLambda(groupCount, 5))
                Unit
            }
            9 -> {
                val type = p1 as Boolean
                val groupCount = type
                callback(LocalizedLambda(groupCount, 4))
                Unit
            }
            10 -> {
                p1 as String
                val localScale = p1
                callback(DispatchLambda(localScale, 19))
                Unit
            }
            11 -> {
                p1 as String
                val localLabel = p1
                callback(DispatchLambda(localLabel, 20))
                Unit
            }
            12 -> {
                p1 as String
                val localDescription = p1
                callback(DispatchLambda(localDescription, 22))
                Unit
            }
            13 -> {
                p1 as String
                val localDuration = p1
                callback(DispatchLambda(localDuration, 23))
                Unit
            }
            14 -> {
                p1 as String
                val localUrl = p1
                callback(DispatchLambda(localUrl, 21))
                Unit
            }
            15 -> {
                val localExclude = p1 as String
                val localAction = callback
                // Inputs longer than 8192 characters throw IllegalArgumentException before any
                // split; "a" tab "b" reaches the callback as the list [a, b].
                require(localExclude.length <= 8192)
                localAction(localExclude.split('\t'))
                Unit
            }
            else -> {
                val localPreset = p1 as Int
                val groupCount = localPreset
                // Maps the Int to 0.5 plus 0.05 per step, rounded to two decimals to drop float
                // error: 3 gives 0.65, 10 gives 1.0 and 0 gives 0.5.
                callback(groupCount.times(0.05f).plus(0.5f).times(100).roundToInt() / 100.0f)
                Unit
            }
        }
    }
}
