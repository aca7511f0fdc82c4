package app.data

// Reference to the mapper that builds an Anime from a joined row.
internal object ConcatRowToAnimeFunctionAlt {
    /**
     * This references the same concatRowToAnime as ConcatRowToAnimeFunction, so calls through
     * either behave identically.
     */
    val INSTANCE = ::concatRowToAnime
}
