package app.data

// Reference to the mapper that builds an Anime from a joined row.
internal object ConcatRowToAnimeFunction {
    /**
     * This holds a function reference, so invoking INSTANCE runs concatRowToAnime directly.
     */
    val INSTANCE = ::concatRowToAnime
}
