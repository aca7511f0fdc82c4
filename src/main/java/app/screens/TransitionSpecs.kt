/*
 * Chooses the enter or exit transition for a nav host destination by kind, returning an
 * EnterTransition, an ExitTransition or null. Most kinds cast their argument to the transition
 * scope and test the initial or target back stack entry with DestinationChecks.isRootDestination
 * or isDetailDestination, the latter also given the settings view model held in navController. A
 * null result leaves the choice to the nav host's defaults.
 */
package app.screens

import app.episodes.DefaultFlagHolder
import app.navigation.DestinationChecks
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.ui.graphics.TransformOrigin
import androidx.navigation.NavBackStackEntry
import app.settings.ui.LibraryViewModel as SettingsViewModel
import app.settings.ui.SettingsUiState
import app.theme.Motion
import app.util2.isDetailDestination

/** Enter and exit transitions of the nav host destinations, selected by [kind]. */
class TransitionSpecs(
    val navController: SettingsViewModel,
    val kind: Int,
) : Function1<Any?, Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(entry: Any?): Any? {
        return when (kind) {
            // Kinds 0 and 6 are identical, as are kind 1 and every kind the when does not list: a
            // fade-in when entering a detail destination, and a 100 ms fade-out with no delay when
            // leaving one.
            0 -> {
                val transition = entry as AnimatedContentTransitionScope<NavBackStackEntry>
                if (isDetailDestination(navController, transition.targetState)) {
                    fadeIn(Motion.tweenSpec(1))
                } else {
                    null
                }
            }
            1 -> {
                val transition = entry as AnimatedContentTransitionScope<NavBackStackEntry>
                if (isDetailDestination(navController, transition.initialState)) {
                    fadeOut(tween(100, 0, Motion.easing))
                } else {
                    null
                }
            }
            2 -> {
                val transition = entry as AnimatedContentTransitionScope<NavBackStackEntry>
                when {
                    // Root is tested first, so a target that passes both checks scales out to 92%
                    // around the centre; only a non-root detail target fades, over 300 ms down to
                    // alpha 0.55.
                    DestinationChecks.isRootDestination(transition.targetState.destination) -> {
                        scaleOut(Motion.scaleInSpec(), 0.92f, TransformOrigin.Center)
                    }
                    isDetailDestination(navController, transition.targetState) -> {
                        val spec = tween<Float>(300, 0, Motion.easing)
                        fadeOut(spec, 0.55f)
                    }
                    else -> {
                        null
                    }
                }
            }
            3 -> {
                val transition = entry as AnimatedContentTransitionScope<NavBackStackEntry>
                // The cast result is unused; a uiState value that is not a SettingsUiState throws
                // ClassCastException before any transition is chosen.
                navController.uiState.value as SettingsUiState
                val exit: EnterTransition
                // The second branch repeats this same test, so it is never reached and a root
                // source always enters with EnterTransition.None.
                if (DestinationChecks.isRootDestination(transition.initialState.destination)) {
                    exit = EnterTransition.None
                } else if (DestinationChecks.isRootDestination(transition.initialState.destination)) {
                    if (DefaultFlagHolder.DEFAULT_STATE.value as Boolean) {
                        exit = scaleIn(tween(320, 0, FastOutLinearInEasing), 0.92f)
                    } else {
                        exit = scaleIn(Motion.scaleOutSpec(), 0.92f)
                    }
                } else if (isDetailDestination(navController, transition.initialState)) {
                    // Returning from a detail destination fades in from alpha 0.55; from any other
                    // non-root source it fades in from 0 over 300 ms.
                    val spec = Motion.tweenSpec(2)
                    exit = fadeIn(spec, 0.55f)
                } else {
                    exit = fadeIn(tween(300))
                }
                exit
            }
            4, 5 -> {
                // Reads uiState and discards the value; the result is always ExitTransition.None.
                navController.uiState.value as SettingsUiState
                ExitTransition.None
            }
            6 -> {
                val transition = entry as AnimatedContentTransitionScope<NavBackStackEntry>
                if (isDetailDestination(navController, transition.targetState)) {
                    fadeIn(Motion.tweenSpec(1))
                } else {
                    null
                }
            }
            else -> {
                val transition = entry as AnimatedContentTransitionScope<NavBackStackEntry>
                if (isDetailDestination(navController, transition.initialState)) {
                    fadeOut(tween(100, 0, Motion.easing))
                } else {
                    null
                }
            }
        }
    }
}
