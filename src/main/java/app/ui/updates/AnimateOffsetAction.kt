package app.ui.updates

import theme.getX

/** Animates a released card's offset towards the swipe direction, starting from the release velocity. */
suspend fun animateOffsetAction(pair: UpdatePair, startValue: Float, factor: Float, target: Float) {
    // The target is direction times factor, and the last argument is the initial velocity.
    pair.offset.animateTo(startValue * factor, getX(1f, 220), target)
}
