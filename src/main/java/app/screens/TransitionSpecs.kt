package app.screens

import app.episodes.DefaultFlagHolder
import app.navigation.DestinationChecks
import app.settings.ui.PlaybackSourceViewModel
import app.settings.ui.SettingsUiState
import app.theme.Motion
import l2.w0_2
import y8.i_2
import z.f1
import z.g1
import z.h1
import z.i3_2
import z.t_2
import z.z0_2

/** Enter and exit transitions of the nav host destinations, selected by [kind]. */
class TransitionSpecs(
    val navController: PlaybackSourceViewModel,
    val kind: Int,
) : Function1<Any?, Any?> {
    /**
     * Each kind returns one transition for the nav host; null leaves the choice to the host's
     * default.
     */
    override fun invoke(entry: Any?): Any? {
        return when (kind) {
            0 -> {
                val transition = entry as t_2<*>
                // Kinds 0 and 6 behave alike: a tween enter only when the target entry matches the
                // check against navController.
                if (ko.c_2.b(navController, transition.c() as i_2)) {
                    z0_2.e(Motion.tweenSpec(1), 2)
                } else {
                    null
                }
            }
            1 -> {
                val transition = entry as t_2<*>
                if (ko.c_2.b(navController, transition.b() as i_2)) {
                    z0_2.f(a0.e_2.p(100, 0, Motion.easing, 2), 2)
                } else {
                    null
                }
            }
            2 -> {
                val transition = entry as t_2<*>
                when {
                    // Entering a root destination scales in from 0.92f; this test comes before the
                    // navController check, so it wins when both hold.
                    DestinationChecks.isRootDestination((transition.c() as i_2).h) -> {
                        z0_2.i(Motion.scaleInSpec(), 0.92f, w0_2.b)
                    }
                    ko.c_2.b(navController, transition.c() as i_2) -> {
                        val spec = a0.e_2.p(300, 0, Motion.easing, 2)
                        g1(i3_2(h1(0.55f, spec), null, null, null, null, 126))
                    }
                    else -> {
                        null
                    }
                }
            }
            3 -> {
                val transition = entry as t_2<*>
                navController.uiState.value as SettingsUiState
                val exit: f1
                // The second branch repeats this same test, so it is never reached and a root
                // source always exits with f1.b.
                if (DestinationChecks.isRootDestination((transition.b() as i_2).h)) {
                    exit = f1.b
                } else if (DestinationChecks.isRootDestination((transition.b() as i_2).h)) {
                    if (DefaultFlagHolder.flag.value as Boolean) {
                        exit = z0_2.h(a0.e_2.p(320, 0, a0.d0_2.c, 2), 0.92f, 4)
                    } else {
                        exit = z0_2.h(Motion.scaleOutSpec(), 0.92f, 4)
                    }
                } else if (ko.c_2.b(navController, transition.b() as i_2)) {
                    val spec = Motion.tweenSpec(2)
                    exit = f1(i3_2(h1(0.55f, spec), null, null, null, null, 126))
                } else {
                    // Any other exit uses a 300 ms tween with default easing.
                    exit = z0_2.e(a0.e_2.p(300, 0, null, 6), 2)
                }
                exit
            }
            4, 5 -> {
                // Reads uiState and discards the value; the result is always g1.b.
                navController.uiState.value as SettingsUiState
                g1.b
            }
            6 -> {
                val transition = entry as t_2<*>
                if (ko.c_2.b(navController, transition.c() as i_2)) {
                    z0_2.e(Motion.tweenSpec(1), 2)
                } else {
                    null
                }
            }
            else -> {
                val transition = entry as t_2<*>
                // Same as kind 1: a 100 ms exit only when the source entry matches the check
                // against navController.
                if (ko.c_2.b(navController, transition.b() as i_2)) {
                    z0_2.f(a0.e_2.p(100, 0, Motion.easing, 2), 2)
                } else {
                    null
                }
            }
        }
    }
}
