package app.enrichment

/** An anime with at least one deficiency the hub can fill. */
data class AnimeGap(val animeId: String, val kinds: LinkedHashSet<DockUpdater>)
