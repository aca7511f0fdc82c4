/*
 * Status of a downloaded model, carrying the file to load.
 */
package app.media

import java.io.File

data class Ready(val file: File) : ModelStatus
