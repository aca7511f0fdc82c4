/*
 * Packs a mode number and six untyped arguments into one no-argument function object that a screen
 * can pass as a click callback, and invoke casts the stored fields back to the types the chosen
 * branch expects. Mode 0 hands a selected catalog extension, two source refs, a scope and the
 * manager to ExtensionComposables. Mode 1 toggles an expanded flag and resets the query when it
 * closes. Any other mode starts an import for a playing book's link on a coroutine. Each branch
 * reads the same fields as different types, so the values given must match the mode.
 */
package app.actions

import android.content.Context
import android.view.View
import android.widget.Toast
import app.extensions.ui.ExtensionComposables
import app.feedback.Haptics
import app.home.LibraryViewModel
import app.library.ImportService
import app.player2.PlayerStrings
import app.player2.PlayingBook
import app.sources.MangaSourceRef
import app.text.ThemeMode
import app.ui.SuspendStep
import com.example.myapplication.manga.extensions.CatalogExtension
import com.example.myapplication.manga.extensions.ExtensionManager
import f3.v2_2
import f3.w1_2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import o1.e1

// Click handler shared by several screens; [mode] selects which one runs.
class CatalogExtensionAction private constructor(
    val mode: Int,
    val target: Any?,
    val onDone: Any?,
    val repository: Any?,
    val navigator: Any?,
    val owner: Any?,
    val flag: Any?,
) : () -> Any? {

    /**
     * Builds a mode-1 handler; these parameter types match the casts that branch performs, so
     * values passed through here always satisfy them.
     */
    constructor(
        target: View,
        onDone: () -> Unit,
        repository: LibraryViewModel,
        navigator: j2.n,
        owner: v2_2?,
        flag: e1<Boolean>,
    ) : this(1, target, onDone, repository, navigator, owner, flag)

    /**
     * Takes the mode explicitly with mostly untyped values; the caller must supply objects whose
     * types fit that mode's branch, or invoke throws ClassCastException.
     */
    constructor(
        target: Any?,
        repository: Any?,
        navigator: Any?,
        owner: CoroutineScope,
        flag: Any?,
        onDone: Any?,
        mode: Int,
    ) : this(mode, target, onDone, repository, navigator, owner, flag)

    override fun invoke(): Any? = when (mode) {
        0 -> {
            // All casts below run before the null check, so a null extension still needs correctly
            // typed other fields, and then the branch only returns Unit.
            val extension = target as CatalogExtension?
            val first = repository as MangaSourceRef
            val second = navigator as MangaSourceRef
            val scope = owner as CoroutineScope
            val manager = flag as ExtensionManager
            val callback = onDone as () -> Unit
            if (extension != null) {
                ExtensionComposables.selectExtension(first, second, scope, manager, callback, extension)
            }
            Unit
        }
        1 -> {
            val view = target as View
            val done = onDone as () -> Unit
            val viewModel = repository as LibraryViewModel
            val focus = navigator as j2.n
            val keyboard = owner as v2_2?
            val expanded = flag as e1<Boolean>
            Haptics.perform(view, ThemeMode.Light)
            done()
            // The check below reads the flipped value, so the reset runs only on a change from
            // expanded to collapsed.
            expanded.value = !expanded.value
            // Collapsing clears the query, the focus and the keyboard.
            if (!expanded.value) {
                viewModel.setQuery("")
                j2.n.a(focus)
                if (keyboard != null) {
                    (keyboard as w1_2).a()
                }
            }
            Unit
        }
        else -> {
            val item = target as PlayingBook
            val context = repository as Context
            val strings = navigator as PlayerStrings
            val scope = owner as CoroutineScope
            val loading = flag as e1<Boolean>
            val service = onDone as ImportService
            val link = item.link
            // Without a link nothing happens: no loading flag, no toast and no coroutine.
            if (link != null) {
                // Set before launching so loading shows at once; the same flag object is handed to
                // the coroutine step.
                loading.value = true
                Toast.makeText(context, strings.progressMessage, Toast.LENGTH_SHORT).show()
                scope.launch(
                    block = SuspendStep(service, link, loading, strings, context, null, 19)
                        as suspend CoroutineScope.() -> Unit
                )
            }
            Unit
        }
    }
}
