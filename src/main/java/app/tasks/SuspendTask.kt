/*
 * Runs one of several suspend bodies chosen by kind, each casting flag, input and owner in its own
 * way, so a caller must pair kind with the matching types or a ClassCastException follows. Most
 * branches perform a side effect and return Unit; the fallback branch returns an ApiResponse of
 * mapped search results.
 */
package app.tasks

import app.ui.d_2
import app.anilist.ApiResponse
import app.anilist.Language
import app.cast.RemotePlayer
import app.flow.ops.ChapterTranslationController
import app.flow.ops.ModelsReady
import app.jallero.JalleroClient
import app.jallero.JalleroSource
import app.manga.reader.MangaReaderViewModel
import app.progress.ReadingUpdateFunction
import app.streak.StreakManager
import app.tmdb.GenreIds
import app.tmdb.toDomainModel
import app.upnp.TransportCommandLambda
import com.example.myapplication.audiobooks.playback.AudiobookPlaybackService
import com.example.myapplication.manga.domain.MangaChapter
import com.example.myapplication.network.dto.TmdbSearchResponseDto
import fm.a_2
import kotlin.reflect.typeOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import o1.e1
import ol.c_2
import theme.IndicatorMotion

// Bodies of several suspend tasks, selected by kind. For kind 8 the owner is the response being read.
class SuspendTask(private val kind: Int, private val flag: Boolean, private val input: Any?, private val owner: Any?) {

    /**
     * The when is an expression, so each branch's last value is the result; every kind outside 0
     * to 7, negatives included, falls to the search mapping.
     */
    suspend fun run(): Any? = when (kind) {
        0 -> {
            // With flag false the branch returns at once, skipping both the delay and the refresh.
            if (!flag) return Unit
            delay(1500L)
            (owner as StreakManager).refresh((input as e1<Boolean>).value)
            Unit
        }
        // The status message depends on the boolean returned by invoking the source, and flag
        // chooses between two languages for each message.
        1 -> { (input as e1<String>).value = if ((owner as JalleroSource)()) { if (flag) "Подключено!" else "Connected!" } else { if (flag) "Ошибка соединения" else "Connection failed" }; Unit }
        2 -> { (input as e1<String>).value = if ((owner as JalleroClient)()) { if (flag) "Подключено!" else "Connected!" } else { if (flag) "Ошибка соединения" else "Connection failed" }; Unit }
        3 -> {
            val vm = owner as MangaReaderViewModel
            // Records the chapter against the view model's animeId with progress 0, passing flag
            // through to the update function.
            vm.readingStore.updateSnapshot(vm.animeId, ReadingUpdateFunction((input as MangaChapter).id, input.number, 0, flag))
            Unit
        }
        4 -> {
            val animatable = owner as d_2<Float, *>
            if (flag) {
                animatable.c(1.0f, IndicatorMotion.floatySpringLow())
            } else {
                // The callback runs only after the call to c with target 0 returns, and never when
                // flag is true.
                animatable.c(0.0f, IndicatorMotion.criticalSpring())
                (input as () -> Unit)()
            }
            Unit
        }
        5 -> {
            (owner as AudiobookPlaybackService).repository.setFavorite(input as String, flag)
            Unit
        }
        6 -> {
            val controller = owner as ChapterTranslationController
            val accepted = controller.setEnabled(flag)
            // The callback runs only when enabling was asked for, the controller accepted it, and
            // the models are not yet ModelsReady.
            if (flag && accepted && controller.state.value.models !is ModelsReady) (input as () -> Unit)()
            Unit
        }
        7 -> {
            val manager = (input as RemotePlayer).manager
            try {
                if (flag) {
                    val connection = manager.connection
                    // With no current connection nothing is sent; any throwable from sending or
                    // disconnecting is swallowed and the branch still returns Unit.
                    if (connection != null) withContext(
                        Dispatchers.IO,
                        TransportCommandLambda(connection.device, connection, null, 1) as suspend CoroutineScope.() -> Unit
                    )
                } else manager.disconnect()
            } catch (ignored: Throwable) {}
            Unit
        }
        else -> {
            val awaitResponse = (owner as c_2).c().a(
                a_2(TmdbSearchResponseDto::class, try { typeOf<TmdbSearchResponseDto>() } catch (ignored: Throwable) { null })
            ) as TmdbSearchResponseDto
            // Genres are rebuilt from each dto's genreIds through the series or movie map; ids
            // missing from the map add nothing, and distinct drops repeats, so if ids 1 and 2 both
            // map to "Drama" the list holds it once.
            ApiResponse(awaitResponse.results.map { dto -> dto.toDomainModel((if (flag) "SERIES" else "MOVIE"), (input as Language)).copy(genres = run { val mutableList = ArrayList<String>(); for (genreId in dto.genreIds) { val ids = if (flag) GenreIds.seriesGenres else GenreIds.movieGenres; mutableList.addAll((ids)[genreId.toInt()] ?: emptyList()) }; mutableList.distinct() }) })
        }
    }
}
