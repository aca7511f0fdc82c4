package app.compose2

import z.e2_2
import z.g0_2

/**
 * Bundles the two transition scopes with an optional shared-element key.
 */
class SharedElementScope(
    val sharedTransitionScope: e2_2,
    val animatedVisibilityScope: g0_2,
    val key: String?,
)
