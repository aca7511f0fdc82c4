/*
 * Bundles five suspending actions behind one run method; the index given to the primary
 * constructor picks the action and fixes how ref1, ref2, ref3 and flag are cast. Index 0 animates
 * controller progress to 1, index 1 ends a held press, 2 resets a password and shows a toast, 3
 * toggles a custom source and reloads items, and any other index records listening progress. The
 * secondary constructors place their arguments in the slots cases 1 and 0 expect.
 */
package app.session

import android.content.Context
import android.widget.Toast
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.runtime.MutableState
import app.sync.AuthRepository
import app.library.OpenedBook
import com.example.myapplication.media.source.movieseries.custom.CustomMovieSeriesSource
import app.settings.ui.AiConnectViewModel
import app.audiobook.detail.CoverPickerViewModel
import covers.ListenedStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update
import loading.LoadOptions
import app.sourceimport.SourceImporter

/** Several suspending actions in one class; [caseIndex] selects which one [run] performs. */
class AuthActionRoutine(
    private val caseIndex: Int,
    private val ref1: Any?,
    private val ref2: Any?,
    private val ref3: Any?,
    private val flag: Boolean,
) {
    /**
     * Builds case 1: press state in ref2, interaction source in ref3, released as flag, and ref1
     * left null.
     */
    constructor(
        pressInteraction: MutableState<PressInteraction.Press?>,
        released: Boolean,
        interactionSource: MutableInteractionSource?,
    ) : this(1, null, pressInteraction, interactionSource, released)

    /**
     * Builds case 0: controller in ref1, animationSpec in ref2, options in ref3, snapFirst as
     * flag.
     */
    constructor(
        snapFirst: Boolean,
        controller: SettingsController,
        animationSpec: AnimationSpec<Float>,
        options: LoadOptions,
    ) : this(0, controller, animationSpec, options, snapFirst)

    /**
     * Needed for casts to generic types such as AnimationSpec<Float>, where only the raw type is
     * checked at runtime.
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun run(scope: CoroutineScope) {
        when (caseIndex) {
            0 -> {
                val c = ref1 as SettingsController; val t = ref2 as AnimationSpec<Float>; val l = ref3 as LoadOptions
                try {
                    // With flag set, progress restarts from 0 so the animation covers the full 0
                    // to 1 range instead of starting from its current value.
                    if (flag) {
                        c.progress.snapTo(0f)
                    }
                    c.progress.animateTo(1f, animationSpec = t, block = AnimationBlock(l, c, 0))
                } finally {
                    // Runs even if the animation is cancelled or throws, so the loading flag
                    // cannot stay set.
                    c.setLoading(false)
                }
            }
            1 -> {
                val items = ref2 as MutableState<PressInteraction.Press?>; val apply = ref3 as MutableInteractionSource?
                val moving = items.value
                // With no pending press there is nothing to end, and the state is left as is.
                if (moving != null) {
                    // flag picks a Release for a press that finished normally or a Cancel
                    // otherwise; both wrap the same original Press.
                    val delta = if (flag) PressInteraction.Release(moving) else PressInteraction.Cancel(moving)
                    // A null source skips the emit, but the state is still cleared.
                    apply?.emit(delta)
                    // Clearing keeps a later call from ending the same press twice.
                    items.value = null
                }
            }
            2 -> {
                val context = ref3 as Context; val authRepo = ref1 as AuthRepository
                val email = ref2 as String
                // Failure comes back inside the Result rather than being thrown here.
                val result = authRepo.resetPassword(email)
                if (result.isSuccess) {
                    // flag selects the Russian or English success text.
                    Toast.makeText(
                        context,
                        if (flag) "Пароль сохранён — теперь можно входить по email"
                            else "Password saved — you can now sign in with email",
                        Toast.LENGTH_LONG,
                    ).show()
                } else {
                    // Falls back to a fixed text when there is no exception or it has no message.
                    Toast.makeText(
                        context,
                        result.exceptionOrNull()?.message ?: "Unknown error",
                        Toast.LENGTH_LONG,
                    ).show()
                }
            }
            // Sets the source at url enabled or disabled by flag, then reloads the view model's
            // items from the same importer.
            3 -> {
                val source = ref1 as SourceImporter
                val url = ref2 as String
                val vm3 = ref3 as AiConnectViewModel
                (source.store as CustomMovieSeriesSource).setSourceEnabled(url, flag)
                vm3.loadItems(source)
            }
            else -> {
                val book = ref2 as OpenedBook
                val vm4 = ref1 as CoverPickerViewModel
                val hasBookmark = ref3 as Long?
                vm4.repository.upsertProgress(book, flag, hasBookmark)
                // Progress is read back after the upsert, so the UI state gets what the repository
                // now holds for this narration.
                val p = vm4.repository.withIoContext(book.narrationId)
                vm4.mutableState.update { it.copy(progress = p) }
                // flag also selects the marked or cleared status.
                vm4.setStatus(
                    if (flag) ListenedStatus.ListenedMarked else ListenedStatus.ListenedCleared,
                    "",
                )
            }
        }
    }
}
