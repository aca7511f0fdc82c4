/*
 * Runs one write against the `sent` queries of the repository's database, chosen by the integer
 * `state` fixed at construction. `execute` calls `database.get()` inside each branch, runs that
 * single update synchronously, and then may call `notifier.notifyChanged()`. States 1, 2, 3, 5 and
 * every other value also store `System.currentTimeMillis()` as `updatedAt`; states 0 and 4 pass no
 * timestamp. For example, `state = 7` falls through to the tmdb branch.
 */
package app.data

// Writes one external id of an anime; every state except 4 notifies listeners afterwards.
internal class ExternalIdUpdate(
    private val state: Int,
    private val repository: LocalDataSource,
    private val animeId: String,
    private val externalId: Int,
) {
    /**
     * Nothing checks `state`, so an unlisted value such as -1 or 6 writes a tmdb id rather than
     * failing.
     */
    fun execute() {
        when (state) {
            0 -> {
                // Only this branch passes `externalId` as an Int; the other branches widen it with
                // `toLong()`.
                repository.database.get().sent.setExternalId(
                    external_ref_id = externalId,
                    id = animeId
                )
                repository.notifier.notifyChanged()
            }

            1 -> {
                // The timestamp is read when this branch runs, so two updates in the same
                // millisecond store equal values.
                repository.database.get().sent.setAnilistId(
                    anilist_id = externalId.toLong(),
                    updatedAt = System.currentTimeMillis(),
                    id = animeId
                )
                repository.notifier.notifyChanged()
            }

            2 -> {
                repository.database.get().sent.setKinopoiskId(
                    kinopoisk_id = externalId.toLong(),
                    updatedAt = System.currentTimeMillis(),
                    id = animeId
                )
                repository.notifier.notifyChanged()
            }

            3 -> {
                repository.database.get().sent.setMalId(
                    mal_id = externalId.toLong(),
                    updatedAt = System.currentTimeMillis(),
                    id = animeId
                )
                repository.notifier.notifyChanged()
            }

            4 -> {
                // Unlike the set branches, this one stores no `updatedAt`.
                repository.database.get().sent.clearExternalId(
                    external_ref_id = externalId.toLong(),
                    id = animeId
                )
            }

            5 -> {
                repository.database.get().sent.setShikimoriId(
                    shikimori_id = externalId.toLong(),
                    updatedAt = System.currentTimeMillis(),
                    id = animeId
                )
                repository.notifier.notifyChanged()
            }

            else -> {
                // This branch catches every state not listed above.
                repository.database.get().sent.setTmdbId(
                    tmdb_id = externalId.toLong(),
                    updatedAt = System.currentTimeMillis(),
                    id = animeId
                )
                repository.notifier.notifyChanged()
            }
        }
    }
}
