package app.data

import android.content.Context
import java.io.File

/** The folders the app keeps its own files in; [imagesDir] holds the library's cover images. */
class ImageDirs(context: Context) {
    val imagesDir: File = File(context.filesDir, "images").apply { mkdirs() }
}
