package app.progress

import kotlinx.serialization.Serializable

/** How the manga reader lays out pages: one long vertical strip, or page by page. */
@Serializable
enum class ReadingMode { Webtoon, Paged }
