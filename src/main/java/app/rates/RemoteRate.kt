/*
 * Remote list entry: rate, user and anime ids, titles, episodes, status.
 */
package app.rates

data class RemoteRate(
    val rateId: Int,
    val userId: Int,
    val animeId: Int,
    val titleEn: String,
    val titleRu: String?,
    val episodes: Int,
    val status: String,
)
