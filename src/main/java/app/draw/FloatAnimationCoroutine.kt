/*
 * Suspend helpers that move a float animatable: most jump straight to a value, one springs to a
 * target with the indicator motion spec, and two step by a delta.
 */
package app.draw

import app.ui.Animatable
import theme.IndicatorMotion

suspend fun floatAnimationAdjust(animatable: Animatable, delta: Float) {
    val rawValue = (animatable.value as Number).toFloat()
    // Halve the step when the result would be positive
    val valueToAdd = if (rawValue + delta > 0f) delta * 0.5f else delta
    animatable.snapTo(rawValue + valueToAdd)
}

suspend fun floatAnimationSpring(animatable: Animatable, target: Float) {
    animatable.animateTo(target, IndicatorMotion.targetSpec())
}

suspend fun floatAnimationSet(animatable: Animatable, target: Float) {
    animatable.snapTo(target)
}

suspend fun floatAnimationReset(animatable: Animatable, target: Float) {
    animatable.snapTo(target)
}

suspend fun floatAnimationClamp(animatable: Animatable, delta: Float) {
    val newValue = (animatable.value as Number).toFloat() + delta
    // Value 0.3 and delta -0.5 give -0.2, which snaps to 0.
    val finalValue = if (newValue < 0f) 0f else newValue
    animatable.snapTo(finalValue)
}

suspend fun floatAnimationDefault(animatable: Animatable, target: Float) {
    animatable.snapTo(target)
}
