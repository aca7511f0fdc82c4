package app.episodes

import android.content.Context
import android.content.Intent
import com.example.myapplication.localplayer.ui.DownloadedPlayerActivity
import com.example.myapplication.media.ui.StreamPlayerActivity
import kotlinx.coroutines.flow.Flow

/**
 * The details screen's collector of the episode menu's events: a picked episode opens the stream
 * player ([EpisodeAction.Play]) or the downloaded-episode player ([EpisodeAction.PlayLocal]);
 * messages go to [onMessage].
 */
object EpisodeActionLauncher {

    /** The player intent for [action] of the title [animeId]; null for an event that opens no player. */
    fun intentFor(context: Context, animeId: String, action: EpisodeAction): Intent? = when (action) {
        is EpisodeAction.Play -> StreamPlayerActivity.intent(
            context,
            animeId,
            action.animeTitle,
            action.seasonNumber,
            action.episodeNumber,
            action.video,
            action.playbackIdentity,
            action.candidates,
            action.seasonInfo,
        )
        is EpisodeAction.PlayLocal -> DownloadedPlayerActivity.intent(
            context,
            action.episodes,
            action.startIndex,
            action.animeTitle,
            animeId,
            action.malId,
            action.anilistId,
        )
        else -> null
    }

    /** Collects [events] for as long as the caller's scope lives, starting a player for each pick. */
    suspend fun collect(
        context: Context,
        animeId: String,
        events: Flow<EpisodeAction>,
        onMessage: (String) -> Unit,
    ) {
        events.collect { action ->
            val intent = intentFor(context, animeId, action)
            when {
                intent != null -> context.startActivity(intent)
                action is MessageState -> onMessage(action.text)
            }
        }
    }
}
