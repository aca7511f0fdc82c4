package com.example.myapplication.domain.enrichment.weblinks

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

/**
 * Web-link enrichment of the library, enqueued by [app.enrichment.EnrichmentScheduler] as the
 * unique work "WebLinkEnrichment". The batch runs through app.enrichment2.WebLinkEnricher, which is
 * not in the build yet (its ResolverClient and WebLinkStore are missing): until then the work ends
 * as failed without touching the library.
 */
class WebLinkEnrichmentWorker(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params) {

    /** True once WorkManager has stopped this work. */
    fun shouldStop(): Boolean = isStopped

    override suspend fun doWork(): Result = Result.failure()
}
