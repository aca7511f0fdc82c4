/*
 * Writes one anime field chosen by kind, then notifies listeners and runs a repository sync in
 * that order.
 */
package app.data

class AnimeFieldUpdate(
    private val kind: Int, // 0 — imdbId, 1 — comment
    private val repository: AnimationSpec2,
    private val value: String,
    private val id: String,
) {
suspend fun run() {
        when (kind) {
            0 -> {
                val cleaned = value.trim()
                // A blank imdb id is dropped after trimming, so "  " causes no write, notify or
                // sync.
                if (cleaned.isEmpty()) return
                val animeQueries = repository.dao.animeQueries
                val updatedAt = System.currentTimeMillis()
                animeQueries.setImdbIdPending(cleaned, updatedAt, id)
                animeQueries.notifyAnimeUpdated()
                repository.performSync()
            }
            else -> {
                val animeQueries = repository.dao.animeQueries
                val updatedAt = System.currentTimeMillis()
                animeQueries.updateCommentForAnime(value, updatedAt, id)
                animeQueries.notifyAnimeUpdated()
                repository.performSync()
            }
        }
    }
}
