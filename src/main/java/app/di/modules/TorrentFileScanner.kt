/*
 * Turns a libtorrent TorrentInfo into one record per file and picks which file to play.
 * listVideoFiles marks files as video by extension and, for video files only, reads season and
 * episode numbers from each full path with regexes. selectBestFile then keeps only video files and
 * prefers an exact season-and-episode match, then an episode match, then the largest file. An
 * instance holds the OkHttp client that FetchBytesLambda uses and creates a torrents directory
 * under the app's files directory.
 */
package app.di.modules

import android.content.Context
import java.io.File
import okhttp3.OkHttpClient
import app.audiobooks.providers.TorrentCache

class TorrentFileScanner(
    context: Context,
    val client: OkHttpClient
) {
    private val cache = TorrentCache(File(context.filesDir, "video/torrents").apply { mkdirs() })

    init {
        File(context.filesDir, "video/torrents").mkdirs()
    }

    companion object {
        private val VIDEO_EXTENSIONS = setOf(
            "mkv", "mp4", "avi", "mov", "webm", "ts", "m4v", "flv"
        )

        fun listVideoFiles(info: org.libtorrent4j.TorrentInfo): List<VftTorrentFile> {
            val fs = info.files()
            val count = info.numFiles()
            val result = mutableListOf<VftTorrentFile>()

            for (i in 0 until count) {
                val path = fs.filePath(i)
                val name = fs.fileName(i)
                val size = fs.fileSize(i)
                // A name with no dot gives an empty extension, which is never in the set, so the
                // file is not video.
                val ext = name.substringAfterLast('.', "").lowercase()
                val isVideo = ext in VIDEO_EXTENSIONS

                // Season and episode numbers are only parsed from the paths of video files
                var season: Int? = null
                if (isVideo) {
                    // Group 1 catches the "S02E" form and group 2 catches keyword forms such as
                    // "season 2" or "s.2". The first hit anywhere in the path wins, so a folder
                    // name counts too: "Show/S02E05.mkv" gives group 1 = "02", which becomes 2.
                    val sRegex = Regex("""(?:[sS](\d{1,2})[eE]|(?:\b|^)(?:s|season|сезон)[\s._-]*(\d{1,2}))""", RegexOption.IGNORE_CASE)
                    sRegex.find(path)?.let { match ->
                        season = match.groupValues[1].toIntOrNull() ?: match.groupValues[2].toIntOrNull()
                    }
                }

                var ep: Int? = null
                if (isVideo) {
                    // Patterns are tried in order: SxxEyy or an ep/episode keyword, then the
                    // "1x05" form, then a bare 1–3 digit number before "[" or a .mkv/.mp4/.avi
                    // extension. For example, "Show - 07 [1080p].mkv" only matches the third
                    // pattern, giving 7.
                    val e1 = Regex("""(?:[sS]\d{1,2}[eE]|(?:\b|^)(?:e|ep|episode|серия)[\s._-]*)(\d{1,3})\b""", RegexOption.IGNORE_CASE).find(path)
                    val e2 = e1 ?: Regex("""\b\d{1,2}x(\d{1,3})\b""", RegexOption.IGNORE_CASE).find(path)
                    val e3 = e2 ?: Regex("""\b(?:-\s*|\b)(\d{1,3})\s*(?:\[|\.mkv|\.mp4|\.avi)""", RegexOption.IGNORE_CASE).find(path)
                    if (e3 != null) {
                        ep = e3.groupValues[1].toIntOrNull()
                    }
                }

                result.add(
                    VftTorrentFile(
                        index = i,
                        path = path,
                        name = name,
                        sizeBytes = size,
                        isVideo = isVideo,
                        season = season,
                        episode = ep
                    )
                )
            }
            return result
        }

        /**
         * A season without an episode does not filter anything and falls through to the largest
         * file. With both given, an episode match from a different season is still accepted when
         * no exact match exists.
         */
        fun selectBestFile(files: List<VftTorrentFile>, season: Int?, episode: Int?): VftTorrentFile? {
            val candidates = files.filter { it.isVideo }
            if (candidates.isEmpty()) return null

            if (season != null && episode != null) {
                // firstOrNull keeps the input order, so among equal matches the lowest torrent
                // file index wins.
                candidates.firstOrNull { it.season == season && it.episode == episode }?.let { return it }
                candidates.firstOrNull { it.episode == episode }?.let { return it }
            } else if (episode != null) {
                candidates.firstOrNull { it.episode == episode }?.let { return it }
            }

            // Without a match, the largest video file is taken
            return candidates.maxByOrNull { it.sizeBytes }
        }
    }
}
