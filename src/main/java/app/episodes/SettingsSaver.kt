/*
 * Performs two settings writes for the view model's current anime, using the boolean given at
 * construction as the new value. Each write reports its outcome through emitLocalizedTitle with
 * Russian and English text. Cancellation is rethrown so it is not reported as a save error.
 */
package app.episodes

import java.util.concurrent.CancellationException

/**
 * Сохраняет пользовательские настройки: режим рейтинга и секретную папку.
 */
class SettingsSaver(private val ViewModel: AnimeDetailViewModel, private val to: Boolean) {
    /**
     * markTitleTracked returns whether the change took effect. If true, the dialog closes. If
     * false, the dialog stays and a message explains that manual rating needs a rated episode.
     */
    suspend fun saveRatingMode() {
        runCatching {
            ViewModel.titleTrackingStore.markTitleTracked(ViewModel.animeId, to)
        }.onSuccess { applied ->
            if (applied) ViewModel.closeDialog()
            else ViewModel.emitLocalizedTitle(
                "Нет оценок эпизодов: среднее пока посчитать нельзя. Manual rating недоступен",
                "No episodes have a rating yet. Manual rating needs at least one rated episode"
            )
        }.onFailure { error ->
            if (error is CancellationException) throw error
            ViewModel.emitLocalizedTitle(
                "Не удалось сохранить режим рейтинга",
                "Couldn't save the rating mode"
            )
        }
    }

    suspend fun moveToSecretFolder() {
        runCatching {
            ViewModel.secretFolderSettings.setSecretFolder(ViewModel.animeId, to)
        }.onSuccess {
            // The success message depends on direction: true hides the title in the secret folder,
            // and false returns it to the collection.
            if (to) ViewModel.emitLocalizedTitle(
                "Тайтл перемещён в секретную папку",
                "Moved to the secret folder"
            )
            else ViewModel.emitLocalizedTitle(
                "Тайтл возвращён в ленту",
                "Moved back to your collection"
            )
        }.onFailure { error ->
            if (error is CancellationException) throw error
            ViewModel.emitLocalizedTitle(
                "Не удалось сохранить",
                "Couldn't save"
            )
        }
    }
}
