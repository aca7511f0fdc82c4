package com.example.myapplication.domain.enrichment

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.data.LocalDataSource
import app.library.model.MediaType2
import app.wikidata.CrossIds
import app.wikidata.MetadataAggregator
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.util.concurrent.CancellationException

/**
 * Live maintenance of the library, enqueued by [app.enrichment.EnrichmentScheduler] as the unique
 * work "LiveMaintenanceOneShot" (and every 6 h as "LiveMaintenancePeriodic"): fills the TMDB id of
 * movies and series that have an IMDb id but no TMDB id yet.
 */
class LiveMaintenanceWorker(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params), KoinComponent {

    private val library: LocalDataSource by inject()
    private val aggregator: MetadataAggregator by inject()

    override suspend fun doWork(): Result {
        val candidates = library.getAllAnime().filter {
            (it.mediaType == MediaType2.MOVIE || it.mediaType == MediaType2.SERIES) &&
                it.tmdbId == null && it.imdbId != null
        }
        for (anime in candidates) {
            if (isStopped) break
            val found = try {
                aggregator.lookupByExternalIds(CrossIds(kinopoisk = anime.kinopoiskId, imdb = anime.imdbId))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // One failed lookup skips that entry only.
                null
            } ?: continue
            val tmdbId = if (anime.mediaType == MediaType2.MOVIE) found.tmdbMovie else found.tmdbTv
            if (tmdbId != null) library.updateAnime(anime.copy(tmdbId = tmdbId))
        }
        return Result.success()
    }
}
