/*
 * Bundles the shared-transition and animated-visibility scopes with an optional key, and the
 * opt-in is needed because SharedTransitionScope is experimental.
 */
package app.compose2

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionScope

@OptIn(ExperimentalSharedTransitionApi::class)
class SharedElementScope(
    val sharedTransitionScope: SharedTransitionScope,
    val animatedVisibilityScope: AnimatedVisibilityScope,
    val key: String?,
)
