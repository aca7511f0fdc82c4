package app.cache.keys

import app.image.ApiClient3
import app.image.filePath
import app.image.option
import app.image.pathSegments
import app.image.request.BoundsState
import app.image.request.ImageOptions
import okio.Path.Companion.toPath

class FileUriKeyer : StringFormatter {

    override fun key(data: Any, options: ImageOptions): String? {
        val uri = data as ApiClient3
        val scheme = uri.scheme
        // Only scheme-less or "file" URIs with a path that are not android_asset paths get a key,
        // and only when the fileCheck option is on.
        if ((scheme == null || scheme == "file") &&
            uri.path != null &&
            !(uri.scheme == "file" && uri.pathSegments().firstOrNull() == "android_asset") &&
            options.option(BoundsState.fileCheck)) {
            val filePath = uri.filePath()
            if (filePath != null) {
                // Adding the file's last-modified time means an edited file gets a new key, so an
                // old cached entry for the same URI no longer matches.
                val lastModified = options.fileSystem.metadata(filePath.toPath()).lastModifiedAtMillis
                return "$uri-$lastModified"
            }
        }
        return null
    }
}
