/*
 * Implements a second three-argument function that dispatches on caseIndex and casts captured to
 * whatever each case needs. Case 0 writes a placeholder for one navigation argument into a
 * NavRouteBuilder, making the same query-or-path choice as MultiCaseFunction3 but writing the name
 * in braces instead of values. Case 1 is a composable body that draws a fully rounded surface
 * around text, with container and border colors chosen by dark theme. Cases 2 to 4 forward p1 to a
 * callback or build objects from the captured value, and any other index releases a
 * SemaphoreAndMutexImpl. Each result is cast to R.
 */
package app.flags

import app.compose.lambdas.AnimatedSurface
import app.compose.lambdas.AppColors
import app.compose.lambdas.LocalColors
import app.core.work.NavRouteBuilder
import app.home.MultiStepContent
import app.home.PreviewLambda
import app.lambdas.DockSlotItem
import app.log.MiscUtils
import app.splash.UiLambda
import callbacks.Composer
import graphics.Color2
import graphics.ColorKt
import kotlinx.coroutines.channels.BufferedChannel
import kotlinx.coroutines.selects.SelectInstance
import kotlinx.coroutines.sync.MutexImpl
import kotlinx.coroutines.sync.SemaphoreAndMutexImpl
import kotlinx.serialization.KSerializer
import navigation.DiscoveryFound
import navigation.NavCollectionType
import shapes.Corners
import state.ComposableLambdas
import theme.ColorTokens
import theme.LoadingDefaults

/**
 * Unlike MultiCaseFunction3, captured comes first and there is no extra value, so every case draws
 * its state from captured and the call arguments alone.
 */
internal class MultiCaseFunction3Alt<T1, T2, T3, R>(
    private val captured: Any,
    private val caseIndex: Int,
) : Function3<T1, T2, T3, R> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: T1, p2: T2, p3: T3): R {
        return when (caseIndex) {
            0 -> run {
                val `$this` = captured as NavRouteBuilder<*>
                val index = p1 as Int
                val name = p2 as String
                val navType = p3 as DiscoveryFound
                when (
                    if (navType is NavCollectionType ||
                        (`$this`.serializer as KSerializer<*>).descriptor.isElementOptional(index)
                    ) {
                        MediaType.QUERY
                    } else {
                        MediaType.PATH
                    }
                ) {
                    // The query value is the literal name in braces, so a name id yields {id}; the
                    // path gets the same braces through MiscUtils.wrap.
                    MediaType.QUERY -> `$this`.addQuery(name, "{$name}")
                    MediaType.PATH -> {
                        `$this`.path = (`$this`.path as String) + "/" + MiscUtils.wrap("{", '}', name)
                    }
                }
            }

            1 -> run {
                val text = captured as String
                val composer = p2 as Composer
                val changed = p3 as Int
                // p1 is not read; when shouldExecute returns false, the else branch skips to the
                // end of the group instead of drawing.
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    val isDarkTheme = LoadingDefaults.isDarkTheme(composer)
                    val shape = Corners.rounded(999)

                    // Each branch opens a replace group with its own key so the composer can tell
                    // the two paths apart, and the light branch reads AppColors inside its group
                    // before closing it.
                    val containerColor: Long
                    if (isDarkTheme) {
                        composer.startReplaceGroup(-1341289881)
                        composer.endGroup(false)
                        containerColor = ColorKt.withAlpha(Color2.fromArgb(4280690214L), .92f)
                    } else {
                        composer.startReplaceGroup(-1341222921)
                        containerColor =
                            ColorKt.withAlpha((composer.consume(LocalColors.local) as AppColors).surface, .95f)
                        composer.endGroup(false)
                    }

                    val borderColor: Long
                    if (isDarkTheme) {
                        composer.startReplaceGroup(-1341108345)
                        composer.endGroup(false)
                        borderColor = ColorKt.withAlpha(ColorTokens.surfaceLight, .35f)
                    } else {
                        composer.startReplaceGroup(-1341041323)
                        borderColor =
                            ColorKt.withAlpha((composer.consume(LocalColors.local) as AppColors).outline, .1f)
                        composer.endGroup(false)
                    }

                    // The two float arguments are 0 in dark theme and 4 and 6 otherwise; the
                    // content is a PreviewLambda holding the theme flag and the text.
                    AnimatedSurface.render(
                        null,
                        shape,
                        containerColor,
                        0L,
                        if (isDarkTheme) 0f else 4f,
                        if (isDarkTheme) 0f else 6f,
                        DockSlotItem.border(borderColor, 1),
                        ComposableLambdas.lambda(-1332229223, PreviewLambda(isDarkTheme, text), composer),
                        composer,
                        12582912,
                        9,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                // The explicit Unit gives this branch a value, since the when expression is cast
                // to R.
                Unit
            }

            2 -> run {
                val it = captured as (Throwable?) -> Unit
                // Only p1 is used and is passed to the callback as is, null included.
                it.invoke(p1 as Throwable?)
            }

            3 -> run {
                val it = captured as BufferedChannel<*>
                val `$this` = p1 as SelectInstance<*>
                // p2 is ignored; the new MultiStepContent is the value returned.
                MultiStepContent(p3, it, `$this`, 1)
            }

            4 -> run {
                val it = captured as MutexImpl
                // Only p2 and the mutex are passed on, and the new UiLambda is returned.
                UiLambda(9, it, p2)
            }

            else -> run {
                val it = captured as SemaphoreAndMutexImpl
                // All three arguments are ignored, and each call releases the captured semaphore
                // or mutex once.
                it.release()
            }
        } as R
    }
}
