package app.manga.tail

/**
 * A tail lookup request: the series [title], the other [queries] it is known by, and the last
 * chapter number already listed; only chapters after it are wanted.
 */
data class AnimeApi(val title: String, val queries: List<String>, val lastChapter: Double)
