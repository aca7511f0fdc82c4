/*
 * Describes one book found in local storage: its identifiers, title, folder, file count and
 * optional artwork.
 */
package app.library2

import android.net.Uri
import media.NarrationId
import media.VariantId
import media.WorkId

data class LocalBook(
    val variant: VariantId,
    val workId: WorkId,
    val narrationId: NarrationId,
    val title: String,
    val folderUri: Uri,
    val fileCount: Int,
    val artworkUri: Uri?,
)
