/*
 * Holds a view's current text field value, IME options, edit callbacks and layout references, and
 * turns them into an Android input connection when the editor asks for one. createInputConnection
 * first fills the given EditorInfo from the options: IME action, hint locales, input type and
 * flags, initial selection and text, and handwriting gestures. It then builds an EpisodeKey
 * connection from the current value and state fields. It records that connection in connections
 * through a weak reference. The mutable fields are read at that moment, so they must be set before
 * a connection is requested if the connection is to see them.
 */
package app.coroutines

import android.graphics.Rect
import android.os.LocaleList
import android.view.View
import android.view.inputmethod.DeleteGesture
import android.view.inputmethod.DeleteRangeGesture
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InsertGesture
import android.view.inputmethod.JoinOrSplitGesture
import android.view.inputmethod.RemoveSpaceGesture
import android.view.inputmethod.SelectGesture
import android.view.inputmethod.SelectRangeGesture
import app.animation.ResponseHolder
import app.background.tasks.PlayerState
import app.drafts.EpisodeDraft
import app.handwriting.HandwritingSupport
import app.ime.ImeCompat
import app.input.SchedulerJob
import app.input.TransformedText
import app.locale.LocaleSet
import app.value.Constraints
import app.platform.HapticFeedback
import app.ui.SwitchFunction
import java.lang.ref.WeakReference
import java.util.Locale

/**
 * localToScreen is not stored as a field; it is only passed to the handwriting delegate together
 * with inputNode.
 */
internal class TextInputAdapter(
    @JvmField val view: View,
    localToScreen: LocalToScreenFunction,
    @JvmField val inputNode: AnimeCard
) {

    @JvmField
    var textFieldState: PlayerState? = null

    @JvmField
    var layoutResult: ResponseHolder? = null

    @JvmField
    var textLayoutResult: EpisodeDraft? = null

    @JvmField
    var textFieldValue: TransformedText = TransformedText("", Constraints.EMPTY)

    @JvmField
    var imeOptions: SchedulerJob = SchedulerJob.DEFAULT

    @JvmField
    var onEditCommand: Function1<*, *> = SwitchFunction(2)

    @JvmField
    var onImeActionPerformed: Function1<*, *> = SwitchFunction(3)

    /**
     * Weak references let a connection be garbage collected once nothing else holds it, while the
     * adapter can still reach connections that are live.
     */
    @JvmField
    val connections: ArrayList<WeakReference<EpisodeKey>> = ArrayList<WeakReference<EpisodeKey>>()

    /**
     * Created on first access with no synchronization, so it must only be touched from a single
     * thread.
     */
    @JvmField
    val connectionLazy: Lazy<*> = lazy(LazyThreadSafetyMode.NONE, FlowSource(this, 1))

    @JvmField
    var cursorRect: Rect? = null

    @JvmField
    val handwritingDelegate: AnimeStatsResult = AnimeStatsResult(localToScreen, this.inputNode)

    fun createInputConnection(info: EditorInfo): EpisodeKey {
        val value: TransformedText = this.textFieldValue
        val text: String = value.annotatedString.text
        val selection: Long = value.selection
        val options: SchedulerJob = this.imeOptions
        val imeAction: Int = options.imeAction
        val keyboardType: Int = options.keyboardType
        val singleLine: Boolean = options.singleLine
        // IME action to the EditorInfo.IME_ACTION_* value
        val action: Int
        when (imeAction) {
            0 -> {
                action = 1
            }
            1 -> {
                // The default action maps to done for single-line fields and to unspecified for
                // multi-line ones.
                if (singleLine) {
                    action = 6
                } else {
                    action = 0
                }
            }
            2 -> {
                action = 2
            }
            3 -> {
                action = 3
            }
            4 -> {
                action = 4
            }
            5 -> {
                action = 7
            }
            6 -> {
                action = 5
            }
            7 -> {
                action = 6
            }
            else -> {
                // Any action value outside 0 to 7 fails immediately rather than producing an
                // unknown EditorInfo action.
                throw IllegalStateException("invalid ImeAction")
            }
        }

        info.imeOptions = action
        val localeSet: LocaleSet = options.hintLocales
        // The default locale set clears the hint locales; any other set passes each entry's locale
        // in order.
        if (localeSet == LocaleSet.DEFAULT) {
            info.hintLocales = null
        } else {
            val locales: ArrayList<Locale> = ArrayList<Locale>()
            for (entry in localeSet.items) {
                locales.add(entry.locale)
            }

            info.hintLocales = LocaleList(*locales.toTypedArray())
        }

        // keyboard type to the EditorInfo input type class and variation
        val inputType: Int
        when (keyboardType) {
            1 -> {
                inputType = 1
            }
            2 -> {
                // Keyboard type 2 keeps input type 1 but also sets the highest bit of imeOptions.
                info.imeOptions = info.imeOptions or Int.MIN_VALUE
                inputType = 1
            }
            3 -> {
                inputType = 2
            }
            4 -> {
                inputType = 3
            }
            5 -> {
                inputType = 17
            }
            6 -> {
                inputType = 33
            }
            7 -> {
                inputType = 129
            }
            8 -> {
                inputType = 18
            }
            9 -> {
                inputType = 8194
            }
            else -> {
                throw IllegalStateException("Invalid Keyboard Type")
            }
        }

        info.inputType = inputType
        // The low-bit test admits input types 1, 3, 17, 33 and 129 and rejects 2, 18 and 8194;
        // only the admitted ones gain flag 131072 when the field is not single-line.
        if (!singleLine && (inputType and 1) == 1) {
            info.inputType = inputType or 131072
            if (options.imeAction == 1) {
                info.imeOptions = info.imeOptions or 1073741824
            }
        }

        // Capitalization and auto-correct use the same low-bit test, so they apply only to the
        // input types listed above, on top of any multi-line flag.
        if ((info.inputType and 1) == 1) {
            val capitalization: Int = options.capitalization
            if (capitalization == 1) {
                info.inputType = info.inputType or 4096
            } else if (capitalization == 2) {
                info.inputType = info.inputType or 8192
            } else if (capitalization == 3) {
                info.inputType = info.inputType or 16384
            }

            if (options.autoCorrect) {
                info.inputType = info.inputType or 32768
            }
        }

        val unspecified: Int = Constraints.UNSPECIFIED
        // The selection is packed with the start in the high 32 bits and the end in the low 32;
        // e.g. a cursor at 5 with no range has 5 in both halves.
        info.initialSelStart = (selection shr 32).toInt()
        info.initialSelEnd = (selection and 4294967295L).toInt()
        HapticFeedback.setInitialText(info, text)
        info.imeOptions = info.imeOptions or 33554432
        // Handwriting is enabled only when platform support is on and the keyboard type is neither
        // 7 nor 8, and previews are offered for just four of the seven gestures.
        if (HandwritingSupport.enabled && keyboardType != 7 && keyboardType != 8) {
            HapticFeedback.setHandwritingEnabled(info, true)
            info.setSupportedHandwritingGestures(
                listOf(
                    SelectGesture::class.java,
                    DeleteGesture::class.java,
                    SelectRangeGesture::class.java,
                    DeleteRangeGesture::class.java,
                    JoinOrSplitGesture::class.java,
                    InsertGesture::class.java,
                    RemoveSpaceGesture::class.java
                )
            )
            info.setSupportedHandwritingGesturePreviews(
                setOf(
                    SelectGesture::class.java,
                    DeleteGesture::class.java,
                    SelectRangeGesture::class.java,
                    DeleteRangeGesture::class.java
                )
            )
        } else {
            HapticFeedback.setHandwritingEnabled(info, false)
        }

        val defaults = InputDefaults.shared
        // This runs after every other field is set, so the compat layer receives the fully
        // populated EditorInfo.
        if (ImeCompat.isConfigured()) {
            ImeCompat.get().updateEditorInfo(info)
        }

        // The fields are read again here, so the connection gets whatever values they hold at this
        // moment.
        val currentValue: TransformedText = this.textFieldValue
        val autoCorrect: Boolean = this.imeOptions.autoCorrect
        val callback = ConnectionCallback(this, 0)
        val connection = EpisodeKey(
            currentValue, callback, autoCorrect, this.textFieldState, this.layoutResult, this.textLayoutResult
        )
        // Each new connection is appended to the list, and earlier entries are not removed here.
        connections.add(WeakReference<EpisodeKey>(connection))
        return connection
    }

}
