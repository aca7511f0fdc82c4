package com.example.myapplication.domain.titles

import ai.provider.FailoverRouter
import ai.translate.DubbingFinished
import ai.translate.DubbingScheduler
import ai.translate.RunningProgress
import ai.translate.AiTitleTranslator
import ai.translate.SourceComparator
import ai.translate.SourceItem
import ai.translate.TranslatedTitle
import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.anilist.Language
import app.data.LocalDataSource
import app.library.model.Anime
import app.library.model.MediaType2
import app.text.enDubbingStrings
import app.text.ruDubbingStrings
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.util.concurrent.CancellationException

/**
 * The title dubbing run, enqueued by [DubbingScheduler] as the unique work "TitleDubbing": fills
 * the English title of the library's anime that have none, asking the AI providers for the
 * official one, and publishes the progress and the result in the scheduler's state. Input
 * "language" (a Language name) picks the language of the result message; "fullRescan" asks again
 * for every anime of the library, those with an English title too.
 */
class TitleDubbingWorker(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params), KoinComponent {

    private val scheduler: DubbingScheduler by inject()
    private val library: LocalDataSource by inject()
    private val router: FailoverRouter by inject()

    override suspend fun doWork(): Result {
        val language = Language.entries.firstOrNull { it.name == inputData.getString("language") } ?: Language.EN
        val strings = if (language == Language.RU) ruDubbingStrings else enDubbingStrings
        val fullRescan = inputData.getBoolean("fullRescan", false)
        return try {
            val titles = library.getAllAnime().filter {
                it.mediaType == MediaType2.ANIME && (fullRescan || it.titleEn.isNullOrBlank())
            }
            if (titles.isEmpty()) {
                scheduler.mutableState.value = DubbingFinished(strings.resultNothing, true)
                return Result.success()
            }
            scheduler.checked = 0
            scheduler.total = 0
            scheduler.initTotal(titles.size)
            scheduler.mutableState.value = RunningProgress(0, titles.size)
            var filled = 0
            for (title in titles) {
                if (isStopped) break
                if (processTitle(title)) filled++
                scheduler.addChecked(1)
                scheduler.mutableState.value = RunningProgress(scheduler.checked, scheduler.total)
            }
            val message = if (filled == 0) strings.resultNoneFilled else String.format(strings.resultTemplate, filled, titles.size)
            scheduler.mutableState.value = DubbingFinished(message, filled > 0)
            Result.success()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            scheduler.mutableState.value = DubbingFinished(strings.resultFailed, false)
            Result.failure()
        }
    }

    /**
     * Asks the providers for the official English title of [title] through AiTitleTranslator, which stores it; true
     * when one was stored. An answer without one records the English title as looked up and not found.
     */
    suspend fun processTitle(title: Anime): Boolean = when (AiTitleTranslator(router, library).translate(title)) {
        is TranslatedTitle -> true
        SourceItem, SourceComparator -> false.also { library.markEnglishTitleMissing(title.id) }
        else -> false
    }
}
