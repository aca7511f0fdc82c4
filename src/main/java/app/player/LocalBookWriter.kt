/*
 * Records one local audiobook as three rows: the work, one variant and one narration. The work
 * merges LocalBookMeta with any row already stored under workId, while the variant and narration
 * come only from the constructor values and meta.
 */
package app.player

import app.data.AudiobookNarration
import app.data.AudiobookVariant
import app.data.AudiobookWork
import app.library.AudiobookRepository
import app.library.LocalBookMeta
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

class LocalBookWriter(
    private val repository: AudiobookRepository,
    private val workId: String,
    private val authors: List<String>,
    private val meta: LocalBookMeta,
    private val variantId: String,
    private val parts: List<String>,
    private val narrationId: String,
    private val location: String,
) : (ta.e_2) -> Unit {
    override operator fun invoke(transaction: ta.e_2) {
        // clock() is called twice, once for the work row (as Long) and once for the narration, so
        // the two stamps may differ.
        val clock = repository.clock
        // The existing row supplies every field the local meta lacks, so a rewrite keeps data such
        // as publisher, rating and stored progress.
        val existing = repository.queries().selectWorkById(workId).e()
        // The shared serializer stores authors, genres and parts as JSON string arrays; for
        // example listOf("A", "B") becomes ["A","B"].
        val json = AudiobookRepository.json
        // Title and genres always come from meta, and description, year and cover come from meta
        // when non-null; with no stored row, country falls back to "RU", and addedAt and
        // progressMs fall back to 0.
        repository.queries().upsertWork(
            AudiobookWork(
                workId,
                AudiobookRepository.buildKey(meta.title, authors, ""),
                existing?.originalTitle,
                meta.title,
                existing?.seriesName,
                json.encodeToString(ListSerializer(String.serializer()), authors),
                existing?.publisher,
                existing?.rating,
                meta.description ?: existing?.description,
                json.encodeToString(ListSerializer(String.serializer()), meta.genres),
                existing?.country ?: "RU",
                meta.year?.toLong() ?: existing?.year,
                existing?.addedAt ?: 0L,
                meta.cover ?: existing?.cover,
                existing?.language,
                existing?.ageRating,
                variantId,
                clock().toLong(),
                existing?.progressMs ?: 0L,
                1L,
            ),
        )
        // The variant and narration are written after the work, which they reference by workId and
        // variantId.
        repository.queries().insertVariant(
            AudiobookVariant(
                variantId,
                workId,
                AudiobookRepository.buildKey("", parts, ""),
                json.encodeToString(ListSerializer(String.serializer()), parts),
                "SOLO",
                meta.sizeBytes,
                meta.durationSeconds?.toLong(),
            ),
        )
        // The narration takes the same size and duration as the variant, with the constructor's
        // location and the status "AVAILABLE"; a null durationSeconds stays null in both rows.
        repository.queries().insertNarration(
            AudiobookNarration(
                narrationId,
                variantId,
                "local",
                location,
                meta.sizeBytes,
                meta.durationSeconds?.toLong(),
                "AVAILABLE",
                null,
                clock(),
                1L,
            ),
        )
    }
}

