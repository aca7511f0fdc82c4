/*
 * Turns a Float or Dp value into an animated state that is read during composition. animateFloat
 * and animateDp choose a spec and a converter, then hand off to animateValue. animateValue keeps
 * an Animatable, a channel and two callbacks in the composer's remembered slots. A side-effect
 * callback feeds new values toward the channel, and a launched effect keyed on that channel runs
 * the ProgressSyncLambda loop. The caller gets the animatable's current state unless a tooling
 * override state holds one.
 */
package app.ui

import callbacks.Composer
import callbacks.ComposerDefaults
import callbacks.LaunchedEffect
import callbacks.MutableState
import callbacks.MutableState2
import callbacks.SideEffect
import callbacks.mutableStateOf
import callbacks.rememberUpdatedState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import units.Dp

object AnimateFloatAsState {

    /**
     * Wraps the raw Float in Dp and uses the dimension converter with no visibility threshold. It
     * also shifts the caller's changed flags into the bit positions that animateValue reads.
     */
    fun animateDp(value: Float, target: OffsetTarget, label: String = "DpAnimation", composer: Composer, changed: Int): MutableState {
        return animateValue(Dp(value), DimensionCompanion, target, null, label, composer, changed shl 6 and 57344)
    }

    fun animateFloat(value: Float, target: OffsetTarget = defaultSpec, label: String = "FloatAnimation", composer: Composer, changed: Int): MutableState {
        // defaultSpec is matched by identity, so only that exact instance is replaced by a
        // remembered spec with a 0.01 threshold; any other spec passes through unchanged. Both
        // branches open and close a group, so the group calls stay paired whichever branch runs.
        val s: OffsetTarget = if (target === defaultSpec) {
            composer.startReplaceableGroup(1144115775)
            val b = (changed and 896 xor 384 > 256 && composer.changed(0.01f)) or (changed and 384 == 256)
            var target2 = composer.rememberedValue()
            if (b || target2 == ComposerDefaults.empty) {
                target2 = offset(visibilityThreshold = 0.01f)
                composer.updateRememberedValue(target2)
            }
            composer.endReplaceableGroup()
            target2
        } else {
            composer.startReplaceableGroup(1144225701)
            composer.endReplaceableGroup()
            target
        } as OffsetTarget
        return animateValue(value, FloatCompanion, s, null, label, composer, changed and 14 or (changed shl 3 and 57344) or (changed shl 3 and 458752))
    }

    fun animateValue(initialValue: Any?, typeConverter: StateCollector, target: OffsetTarget, visibilityThreshold: Float? = null, label: String, composer: Composer, changed: Int): MutableState {
        var s: OffsetTarget = target
        // Each rememberedValue call reads the next remembered slot, so the order must stay the
        // same on every call: override state, animatable, channel, side-effect callback, effect
        // lambda. An empty slot gets a new object stored into it.
        var mutableState = composer.rememberedValue()
        if (mutableState == ComposerDefaults.empty) {
            mutableState = mutableStateOf<Any?>(null)
            composer.updateRememberedValue(mutableState)
        }
        val toolingOverride = mutableState as MutableState2
        var animatable = composer.rememberedValue()
        if (animatable == ComposerDefaults.empty) {
            animatable = Animatable(initialValue, typeConverter, visibilityThreshold)
            composer.updateRememberedValue(animatable)
        }
        val animatable2 = animatable as Animatable<*, *>
        val updatedListener = rememberUpdatedState(null, composer)
        // An explicit threshold replaces the one inside an OffsetModifier spec: a spec with target
        // 0.01 and threshold 0.5 becomes OffsetModifier(offsetX, offsetY, 0.5). Other spec types
        // are kept as they are.
        if (visibilityThreshold != null) {
            val it = s
            if (it is OffsetModifier && it.target != visibilityThreshold) {
                s = OffsetModifier(it.offsetX, it.offsetY, visibilityThreshold)
            }
        }
        val updatedSpec = rememberUpdatedState(s, composer)
        var rememberedChannel = composer.rememberedValue()
        if (rememberedChannel == ComposerDefaults.empty) {
            // Capacity -1 is the coroutines library's conflated mode, so the channel holds only
            // the newest unread value.
            rememberedChannel = Channel<Any?>(-1)
            composer.updateRememberedValue(rememberedChannel)
        }
        val channel = rememberedChannel as Channel<Any?>
        // The side-effect callback is rebuilt when the channel instance or initialValue changes,
        // or when the flags mark the value as changed, so it captures the current value.
        val keyMarker = composer.changedInstance(channel) or (
                (changed and 14 xor 6) > 4 && composer.changedInstance(initialValue) ||
                        (6 and changed == 4)
                )
        var rememberedValue = composer.rememberedValue()
        if (keyMarker || rememberedValue == ComposerDefaults.empty) {
            rememberedValue = AppPreferences(0, channel, initialValue)
            composer.updateRememberedValue(rememberedValue)
        }
        SideEffect(rememberedValue as Function0<Unit>, composer)
        val keyMarker2 = composer.changedInstance(channel) or
                composer.changedInstance(animatable2) or
                composer.changed(updatedSpec) or
                composer.changed(updatedListener)
        var rememberedValue2 = composer.rememberedValue()
        if (keyMarker2 || rememberedValue2 == ComposerDefaults.empty) {
            val obj = ProgressSyncLambda(0, updatedListener, channel, animatable2, updatedSpec)
            composer.updateRememberedValue(obj)
            rememberedValue2 = obj
        }
        // Because this is keyed only on the channel, the loop starts once and lasts as long as the
        // channel instance does. Changes to the spec and listener reach it through the updated
        // states instead of restarting it.
        LaunchedEffect(channel, rememberedValue2 as suspend CoroutineScope.() -> Unit, composer)
        val overrideState = toolingOverride.value as MutableState?
        return overrideState ?: animatable2.current
    }

    val defaultSpec: OffsetModifier = offset()

    init {
        // Evaluated only for their side effects; the results are discarded
        VisibilityThresholds.value
        offset(visibilityThreshold = Dp(0.4f))
        1.0f.toRawBits()
        1.0f.toRawBits()
        1.0f.toRawBits()
        1.0f.toRawBits()
    }
}
