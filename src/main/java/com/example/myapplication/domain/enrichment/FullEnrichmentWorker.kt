package com.example.myapplication.domain.enrichment

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.anilist.ContentType
import app.anilist.Language
import app.data.LocalDataSource
import app.dbresults.RepairLogger
import app.dbresults.RepairUseCase
import app.enrichment.MetadataEnricher
import app.enrichment2.WebLinkEnricher
import app.library.model.MediaType2
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.util.concurrent.CancellationException

/**
 * The collection's full enrichment, enqueued by [app.enrichment.EnrichmentScheduler] as the unique work
 * "CollectionFullEnrichment" with the app's "language" and "contentType" (enum names): one pass over the library
 * entries of that content type. Films and series get their missing cross ids and titles ([MetadataEnricher]),
 * the other entries their catalogue ids and titles from the title search (the repair's fills); then every entry of
 * the collection gets its web links for the language ([WebLinkEnricher]).
 */
class FullEnrichmentWorker(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params), KoinComponent {

    private val library: LocalDataSource by inject()
    private val repair: RepairUseCase by inject()
    private val enricher: MetadataEnricher by inject()
    private val webLinks: WebLinkEnricher by inject()

    override suspend fun doWork(): Result {
        val language = Language.entries.firstOrNull { it.name == inputData.getString("language") } ?: Language.EN
        val contentType = ContentType.entries.firstOrNull { it.name == inputData.getString("contentType") } ?: ContentType.ANIME
        val logger = RepairLogger()
        val collection = library.getAllAnime().filter { it.mediaType.name == contentType.name }
        for (entry in collection) {
            if (isStopped) break
            try {
                if (entry.mediaType == MediaType2.MOVIE || entry.mediaType == MediaType2.SERIES) {
                    enricher.enrich(entry)
                } else {
                    if (repair.fieldGapsFor(entry, System.currentTimeMillis()).missingAnimeExternalId) {
                        repair.fillMissingExternalIds(entry, logger, true)
                    }
                    if (entry.titleEn.isNullOrBlank() || entry.titleRu.isNullOrBlank()) {
                        repair.fillMissingTitles(library.findAnime(entry.id) ?: entry, logger, true)
                    }
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // One failed entry is skipped; the pass goes on.
                logger.warn("Full enrichment failed for \"${entry.title}\"", e)
            }
        }
        val ids = collection.map { it.id }.toSet()
        webLinks.enrichBatch(library.getAllAnime().filter { it.id in ids }, language, null) { isStopped }
        return Result.success()
    }
}
