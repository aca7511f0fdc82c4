package app.recommend

/** A franchise node the resolver looks up: its AniList id, its MAL id, or both. */
data class DockUpdater(val aniId: Int? = null, val malId: Int? = null)
