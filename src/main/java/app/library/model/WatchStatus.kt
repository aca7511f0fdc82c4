package app.library.model

/** Viewing status of a library entry; stored by [name] in anime.watch_status. */
enum class WatchStatus(val english: String, val russian: String) {
    NOT_STARTED("Not started", "Не начато"),
    WATCHING("Watching", "Смотрю"),
    COMPLETED("Completed", "Просмотрено"),
    REWATCHING("Rewatching", "Пересматриваю"),
    DROPPED("Dropped", "Брошено");

    companion object {
        /** Every status in declaration order, as the filter chips list them after "all". */
        @JvmField
        val ALL: List<WatchStatus> = entries.toList()
    }
}
