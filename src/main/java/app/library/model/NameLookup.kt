package app.library.model

/** Looks up a status by its [WatchStatus.name] discriminator. */
object NameLookup {
    fun findByName(name: String?): WatchStatus? {
        // A null name yields null, and matching ignores surrounding spaces and letter case.
        val n = name?.trim()?.uppercase() ?: return null
        return WatchStatus.values().firstOrNull { it.name == n }
    }
}
