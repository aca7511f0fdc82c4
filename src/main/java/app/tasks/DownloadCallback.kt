package app.tasks

/** Receives download progress: the bytes written so far and the total. */
fun interface DownloadCallback {
    operator fun invoke(downloaded: Long, total: Long)
}
