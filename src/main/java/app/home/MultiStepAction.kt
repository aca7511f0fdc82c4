/*
 * Runs one of two actions on six untyped slots, chosen by caseIndex. Cases 0 to 2 give haptic
 * feedback, call a click callback and toggle an expanded flag. Any other case copies a saver,
 * registry, key, value and inputs into a b2.a_2 holder.
 */
package app.home

import android.view.View
import app.feedback.HapticKind
import app.haptics.HapticFeedback
import kotlin.jvm.functions.Function0

class MultiStepAction(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val fifth: Any?,
    val sixth: Any?,
    val caseIndex: Int
) : Function0<Unit> {
    override fun invoke() {
        when (caseIndex) {
            // All three indices run the same code. The slots must hold a View, a Function0, a
            // LibraryViewModel and three Boolean states, in that order, or the casts throw.
            0, 1, 2 -> {
                val view = first as View
                val onClick = second as Function0<*>
                val viewModel = third as LibraryViewModel
                @Suppress("UNCHECKED_CAST")
                val expanded = fourth as o1.e1<Boolean>
                @Suppress("UNCHECKED_CAST")
                val selectedPersons = fifth as o1.e1<Boolean>
                @Suppress("UNCHECKED_CAST")
                val dialogState = sixth as o1.e1<Boolean>
                val theme = HapticKind.Light
                HapticFeedback.perform(view, theme)
                onClick()
                expanded.value = !(expanded.value as Boolean)
                // Only a toggle to true clears selectedPersons and dialogState and calls
                // onPanelExpanded. Going from true to false changes nothing else.
                if (expanded.value as Boolean) {
                    selectedPersons.value = false
                    dialogState.value = false
                    viewModel.onPanelExpanded()
                }
            }
            else -> {
                // Refreshes the saveable holder; a changed registry or key re-registers its entry.
                val holder = first as b2.a_2
                val saver = second as b2.l_2
                val registry = third as b2.h_2
                val key = fourth as String
                @Suppress("UNCHECKED_CAST")
                val inputs = sixth as Array<Any?>
                var changed = false
                if (holder.h !== registry) {
                    holder.h = registry
                    changed = true
                }
                if (holder.m_2 != key) {
                    holder.m_2 = key
                    changed = true
                }
                // The saver, fifth and inputs are overwritten on every call, whether or not
                // changed is true.
                holder.e = saver
                holder.u = fifth
                holder.v = inputs
                val entry = holder.w
                // With no current entry, only the fields are updated, even when changed is true.
                if (entry != null && changed) {
                    (entry as oa.m).o()
                    holder.w = null
                    holder.b()
                }
            }
        }
    }
}
