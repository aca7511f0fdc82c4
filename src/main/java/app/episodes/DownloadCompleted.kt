/*
 * An EpisodeSource holding a finished download's file path; toString labels it Completed.
 */
package app.episodes

data class DownloadCompleted(val filePath: String) : EpisodeSource {
    override fun toString(): String = "Completed(filePath=$filePath)"
}
