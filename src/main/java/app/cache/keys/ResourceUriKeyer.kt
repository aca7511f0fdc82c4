package app.cache.keys

import android.content.res.Configuration
import app.image.ApiClient3
import app.image.request.ImageOptions

/**
 * The key depends on kind: 0 keys only "android.resource" URIs with the night mode appended, and
 * any other kind uses the URI's uri value as is.
 */
class ResourceUriKeyer(val kind: Int) : StringFormatter {
    override fun key(data: Any, options: ImageOptions): String? {
        return when (kind) {
            0 -> {
            val uri = data as ApiClient3
            if (uri.scheme == "android.resource") {
                // A resource can resolve differently in night mode, so the mode is part of the key.
                val nightMode = options.context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
                "$uri:$nightMode"
            } else {
                // A null key means this keyer does not key the data.
                null
            }
        }
            else -> (data as ApiClient3).uri
        }
    }
}
