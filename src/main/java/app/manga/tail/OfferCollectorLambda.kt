/*
 * Implements a suspend function type taking a CoroutineScope, so it can be passed wherever such a
 * block is launched. invoke raises loadingState, then waits for the repository's loadSubtitle
 * result. A Loaded result adds its track to videoState and clears errorState. Any other result
 * sets a message in Russian or English. Both flags come down at the end, whatever happens.
 */
package app.manga.tail

import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer
import app.anilist.Language
import app.language.BoundsState
import app.language.Loaded
import app.language.RateLimited
import app.language.SubtitleOffer
import com.example.myapplication.media.source.VetroVideo
import com.example.myapplication.media.ui.StreamPlayerActivity
import kotlinx.coroutines.CoroutineScope

/**
 * Loads the OpenSubtitles [offer] the stream player's subtitle menu picked (StreamActionHandler launches it): its
 * track joins the video's external subtitles, which the player then shows; a failure says why in [language].
 */
class OfferCollectorLambda(
    private val activity: StreamPlayerActivity,
    private val offer: SubtitleOffer,
    private val player: ExoPlayer,
    private val language: Language,
    private val busyState: MutableState<Boolean>,
    private val errorState: MutableState<String?>,
    private val loadingState: MutableState<Boolean>,
    private val videoState: MutableState<VetroVideo>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val russian = language == Language.RU
        loadingState.value = true
        try {
            when (val result = activity.subtitleRepository.loadSubtitle(offer)) {
                is Loaded -> {
                    val video = videoState.value
                    // A track whose id is already listed is not added again, so loading the same
                    // offer twice leaves the list and updatedAt unchanged.
                    if (video.externalSubtitles.none { it.id == result.track.id }) {
                        videoState.value = video.copy(externalSubtitles = video.externalSubtitles + result.track, updatedAt = System.currentTimeMillis())
                    }
                    errorState.value = null
                }
                BoundsState.Missing -> errorState.value =
                    if (russian) "Нет учётной записи OpenSubtitles" else "No OpenSubtitles account"
                RateLimited -> errorState.value =
                    if (russian) "OpenSubtitles просит подождать" else "OpenSubtitles asks to wait"
                else -> errorState.value =
                    if (russian) "Не удалось загрузить субтитры" else "The subtitles could not be loaded"
            }
        } finally {
            // These run in finally, so the flags are lowered even when loadSubtitle throws or the
            // coroutine is cancelled; busyState is only cleared here, never set.
            loadingState.value = false
            busyState.value = false
        }
    }
}
