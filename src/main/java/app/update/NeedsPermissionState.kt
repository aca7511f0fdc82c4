/*
 * Update state for a downloaded file still awaiting install permission.
 */
package app.update

import java.io.File

data class NeedsPermissionState(val release: DownloadRequest, val file: File) : UpdateState {
    override fun toString(): String = "NeedsPermission(release=$release, file=$file)"
}
