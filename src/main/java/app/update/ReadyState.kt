/*
 * Update state for a downloaded file ready to install.
 */
package app.update

import java.io.File

data class ReadyState(val release: DownloadRequest, val file: File) : UpdateState {
    override fun toString(): String = "Ready(release=$release, file=$file)"
}
