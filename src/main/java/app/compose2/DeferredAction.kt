/*
 * Runs one deferred UI action per call, chosen by kind, over three captured values that each kind
 * casts back to the types it needs. Both constructors fill arg0, arg1 and arg2. The kinds cover a
 * haptic item callback, a Boolean idle check, two kinds that pass captured state into list
 * helpers, clearing whichever settings state is pending, starting an import, resetting the update
 * state, and a compare-and-set step on an atomic int.
 */
package app.compose2

import android.content.Context
import android.view.View
import androidx.lifecycle.viewModelScope
import app.haptics.HapticFeedback
import app.settings.ui.ApiFactory
import app.settings.ui.LibraryViewModel
import app.settings.ui.SettingsUiState
import app.settings.ui.UpdateStateIdle
import app.text.LocalizedStrings
import app.text.ThemeMode
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function4
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import app.session.t0_2
import o1.c3_2
import o1.e1

/** Deferred UI actions over three captured values, selected by [kind]. */
class DeferredAction : () -> Any? {
    val kind: Int
    val arg1: Any?
    val arg0: Any?
    val arg2: Any?

    constructor(view: View?, viewModel: LibraryViewModel?, arg: Any?, kind: Int) {
        this.kind = kind
        // The view goes into arg1 and the view model into arg0, the reverse of the parameter
        // order, which matches how kinds 5 and 6 cast them.
        arg1 = view
        arg0 = viewModel
        arg2 = arg
    }

    constructor(arg0: Any?, arg1: Any?, arg2: Any?, kind: Int) {
        this.kind = kind
        this.arg0 = arg0
        this.arg1 = arg1
        this.arg2 = arg2
    }

    override fun invoke(): Any? = when (kind) {
        0 -> {
            val item = arg0 as MediaItem?
            val view = arg1 as View
            @Suppress("UNCHECKED_CAST")
            val callback = arg2 as (Any?) -> Any?
            if (item != null) {
                HapticFeedback.perform(view, ThemeMode.Light)
                callback.invoke(item)
            }
            Unit
        }
        1 -> {
            val offsetState = arg0 as c3_2
            val progressState = arg1 as c3_2
            // The result is true only when all three tests pass. The 0.001f bound lets a progress
            // of 0.0005 count as zero, and isBusy is called only if the first two tests pass.
            val isBusy = arg2 as () -> Any?
            b4.f_2.a((offsetState.value as b4.f_2).e, 0) <= 0
                && (progressState.value as Number).toFloat() <= 0.001f
                && !(isBusy.invoke() as Boolean)
        }
        2 -> {
            val contentState = arg0 as o1.z_2
            val listState = arg1 as k0.c0_2
            val itemScope = arg2 as k0.d_2
            val content = contentState.value as k0.i_2
            val keyIndexMap = c2.f0_2((listState.e.e as t0_2).value as IntRange, content)
            k0.k_2(listState, content, itemScope, keyIndexMap)
        }
        3 -> {
            val itemContentState = arg0 as e1
            val keyState = arg1 as e1
            // itemCount is called on each invocation, so the count passed on is the current one,
            // not one captured at construction.
            val itemCount = arg2 as () -> Any?
            n0.r_2(
                itemContentState.value as Function4<*, *, *, *, *>,
                keyState.value as Function1<*, *>,
                (itemCount.invoke() as Number).toInt(),
            )
        }
        4 -> {
            val viewModel = arg0 as LibraryViewModel
            val settingsState = arg1 as e1
            val pendingState = arg2 as e1
            // Each call clears only one state, checked in the order message, import state, pending
            // value. With both a message and an import state present, the first call clears the
            // message and a second call resets the import.
            if ((settingsState.value as SettingsUiState).hasMessage) {
                viewModel.clearMessage()
            } else if ((settingsState.value as SettingsUiState).hasImportState) {
                viewModel.resetImportState()
            } else {
                pendingState.value = null
            }
            Unit
        }
        5 -> {
            val licenseInfo = arg0 as LibraryViewModel
            val context = arg2 as Context
            HapticFeedback.perform(arg1 as View, ThemeMode.Light)
            val defaultSection = (licenseInfo.uiState.value as ApiFactory).baseUrl
            if (defaultSection == null) {
                licenseInfo.resetImportState()
            } else {
                val code = LocalizedStrings.forLanguage((licenseInfo.settings.value as SettingsUiState).language).code
                // launch returns at once, so invoke returns Unit before the import finishes, and
                // the coroutine is cancelled when the view model's scope is cleared.
                licenseInfo.viewModelScope.launch {
                    licenseInfo.importFrom(context, defaultSection, code)
                }
            }
            Unit
        }
        6 -> {
            val subtitleManager = arg0 as LibraryViewModel
            HapticFeedback.perform(arg1 as View, ThemeMode.Light)
            subtitleManager.clearMessage()
            (arg2 as e1).value = UpdateStateIdle
            Unit
        }
        else -> {
            (arg0 as y1.b_2).a()
            val remaining = (arg1 as y1.c_2).c
            val sideSheet = (arg2 as Ref.IntRef).element
            // Decrement only while the 4-bit field at bit 27 still matches.
            var wDialog: Int
            // The loop re-reads until compareAndSet succeeds against an unchanged value. For
            // example, 0x18000005 holds 3 in the field at bit 27, so with sideSheet 3 it becomes
            // 0x18000004; with any other sideSheet the same value is written back.
            do {
                wDialog = remaining.get()
            } while (!remaining.compareAndSet(wDialog, if ((wDialog ushr 27 and 0xf) == sideSheet) wDialog - 1 else wDialog))
            Unit
        }
    }
}
