/*
 * Installs the given catalogue extensions one at a time. Progress is published as (done, total) in
 * isAuthRequired, a busy flag per package in bindOpen, and error text per package in domain. At
 * the end the progress is cleared and coroutine is called, even for an empty list, where progress
 * goes 0 to 0 and then null.
 */
package app.actions

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.example.myapplication.manga.extensions.CatalogExtension
import com.example.myapplication.manga.extensions.ExtensionManager

suspend fun extensionStatusCoroutine(
    extension: List<CatalogExtension>,
    coroutine: () -> Unit,
    isAuthRequired: MutableState<Pair<Int, Int>?>,
    bindOpen: SnapshotStateMap<String, Boolean>,
    env: ExtensionManager,
    domain: SnapshotStateMap<String, String>,
) {
    isAuthRequired.value = 0 to extension.size
    extension.forEachIndexed { index, ext ->
        bindOpen[ext.packageName] = true
        val result = env.installExtension(ext)
        if (result.isSuccess) domain.remove(ext.packageName)
        // A failure stores the exception's message, or its simple class name when the message is
        // null.
        result.exceptionOrNull()?.let { domain[ext.packageName] = it.message ?: it::class.java.simpleName }
        bindOpen.remove(ext.packageName)
        isAuthRequired.value = (index + 1) to extension.size
    }
    isAuthRequired.value = null
    coroutine()
}
