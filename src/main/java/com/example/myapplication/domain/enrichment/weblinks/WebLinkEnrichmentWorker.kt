package com.example.myapplication.domain.enrichment.weblinks

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.data.LocalDataSource
import app.enrichment2.WebLinkEnricher
import core.LanguagePrefs
import kotlinx.coroutines.flow.first
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.qualifier.named
import prefs.SettingsDataStore

/**
 * Web-link enrichment of the library, enqueued by [app.enrichment.EnrichmentScheduler] as the unique work
 * "WebLinkEnrichment": [WebLinkEnricher] finds and stores the web links of every title whose links for the app's
 * language are not fresh, until WorkManager stops the work.
 */
class WebLinkEnrichmentWorker(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params), KoinComponent {

    private val library: LocalDataSource by inject()
    private val enricher: WebLinkEnricher by inject()
    private val settings: SettingsDataStore by inject(named("settings"))

    /** True once WorkManager has stopped this work. */
    fun shouldStop(): Boolean = isStopped

    override suspend fun doWork(): Result {
        enricher.enrichBatch(library.getAllAnime(), LanguagePrefs.resolve(settings.data.first()), null, ::shouldStop)
        return Result.success()
    }
}
