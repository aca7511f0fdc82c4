package scoring

/** How alike a cover's style tags are to the library's covers. */
object CoverSimilarity {
    /** The best Jaccard overlap of [tags] with any of the library's tag sets; 0 when either side has none. */
    fun score(library: List<Set<String>>, tags: Set<String>): Float = library.maxOfOrNull { other ->
        val shared = other.count { it in tags }
        if (shared == 0) 0f else shared.toFloat() / (other.size + tags.size - shared)
    } ?: 0f
}
