package app.player

import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer
import app.language.SubtitleOffer
import app.manga.tail.OfferCollectorLambda
import app.anilist.Language
import com.example.myapplication.media.source.VetroVideo
import com.example.myapplication.media.ui.StreamPlayerActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** The subtitle menu's pick of an OpenSubtitles offer, loaded once at a time. (R8 merged ArrowProgressDrawer, LocalBookWriter
 * and ControlActionHandler of other screens into this file; each stands in its own file.) */
class StreamActionHandler(
    private val scope: CoroutineScope,
    private val busyState: MutableState<Boolean>,
    private val activity: StreamPlayerActivity,
    private val player: ExoPlayer,
    private val coverLanguage: Language,
    private val errorState: MutableState<String?>,
    private val loadingState: MutableState<Boolean>,
    private val playbackOptionsState: MutableState<VetroVideo>,
) : (SubtitleOffer) -> Unit {
    override operator fun invoke(offer: SubtitleOffer) {
        // A second offer while busy is dropped; busy is set before launching so taps arriving
        // before the coroutine starts are also ignored.
        if (!busyState.value) {
            busyState.value = true
            scope.launch(
                block =
                    OfferCollectorLambda(
                        activity,
                        offer,
                        player,
                        coverLanguage,
                        busyState,
                        errorState,
                        loadingState,
                        playbackOptionsState,
                    ),
            )
        }
    }
}
