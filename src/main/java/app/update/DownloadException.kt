package app.update

import java.io.IOException

/** A downloaded file that does not match the release (size or SHA-256). */
class DownloadException(message: String) : IOException(message)
