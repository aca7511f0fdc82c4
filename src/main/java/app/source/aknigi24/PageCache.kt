package app.source.aknigi24

import app.restriction.SourceBookDetails
import com.example.myapplication.audiobooks.data.remote.web.RemoteChapter

/** A parsed book: its details and its chapters, one stream URL each. */
data class PageCache(
    val details: SourceBookDetails,
    val chapters: List<RemoteChapter>,
)
