/*
 * Runs RepairUseCase.repairAll once and reports through the injected LogStateHolder. Progress is
 * written straight into its mutableState, and the final outcome, success or failure, goes through
 * publish together with the logger's text. The message language is read once from settings before
 * the repair starts.
 */
package com.example.myapplication.domain.settings

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.dbresults.LogStateHolder
import app.dbresults.RepairLogger
import app.dbresults.RepairUseCase
import app.dbresults.Running
import app.text.repairStrings
import core.LanguagePrefs
import kotlinx.coroutines.flow.first
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.qualifier.named

/**
 * Runs the database repair in the background (started by LogStateHolder.start): publishes
 * Running(processed, total) while it works, then Finished with the summary and the repair log.
 */
class RepairDbWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params), KoinComponent {
    val logStateHolder: Lazy<LogStateHolder> = inject()
    private val repairUseCase: RepairUseCase by inject()
    private val settings: prefs.SettingsDataStore by inject(named("settings"))

    override suspend fun doWork(): Result {
        val holder = logStateHolder.value
        val strings = repairStrings(LanguagePrefs.resolve(settings.data.first()))
        val logger = RepairLogger()
        // Replaces any state left from an earlier run before the first progress callback arrives;
        // a total of 0 means not yet known.
        holder.mutableState.value = Running(0, 0)
        return try {
            val result = repairUseCase.repairAll(logger) { done, total -> holder.mutableState.value = Running(done, total) }
            // A run with nothing repaired and nothing failed gets the plain message. Otherwise the
            // template takes repaired, scanned, skipped and failed in that order, e.g. 3, 40, 2,
            // 1.
            val message = if (result.repairedCount == 0 && result.failedCount == 0) strings.resultNothing
            else String.format(strings.resultTemplate, result.repairedCount, result.scannedCount, result.skippedCount, result.failedCount)
            holder.publish(message, logger.getLogText(), true)
            Result.success()
        } catch (e: Exception) {
            // Cancellation is rethrown so WorkManager sees the stop; it is neither logged nor
            // published as a failed repair.
            if (e is kotlinx.coroutines.CancellationException) throw e
            logger.warn("Repair failed", e)
            holder.publish(strings.resultFailed, logger.getLogText(), false)
            Result.failure()
        }
    }
}
