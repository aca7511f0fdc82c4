package app.player

import com.example.myapplication.domain.seasons.SeasonInfo
import com.example.myapplication.media.ui.StreamPlayerActivity
import app.anilist.Language
import app.catalog.TmdbUrlBlock
import app.calls.RequestStatements
import app.engine.AudioPlayer
import app.library.model.ItemModel
import app.request.RequestBuilder
import app.state.CounterState
import app.stream.ClickAction
import app.tmdb.TmdbRepository
import app.url.RequestMethod

/**
 * Runs one of three loads chosen by caseIndex; target, activity, key and extra are untyped and are
 * cast per case, so a mismatch throws ClassCastException when invoked.
 */
class StreamLoadLambda(
    private val index: Int,
    private val caseIndex: Int,
    private val target: Any,
    private val activity: Any,
    private val key: Any,
    private val extra: Any
) {
    /**
     * Typed entry for the hoster-list load; it always sets caseIndex to 1.
     */
    constructor(
        target: ClickAction,
        activity: ItemModel.Anime,
        index: Int,
        extra: SeasonInfo,
        key: String
    ) : this(index, 1, target, activity, key, extra)

    // caseIndex picks the load this instance runs: progress save, hoster list or TMDB request
    suspend operator fun invoke(): Any? {
        return when (caseIndex) {
            // Saves playback progress only when the player reports a positive duration, so an
            // unprepared player (duration 0 or negative) records nothing.
            0 -> {
                target as AudioPlayer
                val duration = target.duration
                if (duration > 0L) {
                    val repository = (activity as StreamPlayerActivity).progressStore.value
                    val key = key as String
                    // The counter's current int value is passed through to recordEpisodeProgress
                    // together with the episode index.
                    val extra = (extra as CounterState).getIntValue()
                    val i = target.getCurrentPosition()
                    repository.recordEpisodeProgress(key, index, extra, i, duration)
                }
                Unit
            }
            // Returns the hoster list with videos emptied and skipReference cleared on each entry,
            // keeping only the remaining hoster fields.
            1 -> {
                target as ClickAction
                val activity = activity as ItemModel.Anime
                val extra = extra as SeasonInfo
                val key = key as String
                target.repository
                    .loadHosters(index, activity, extra, key)
                    .map { it.copy(videos = emptyList(), skipReference = null) }
            }
            else -> {
                target as TmdbRepository
                val activity = activity as Array<String>
                val key = key as Language
                val extra = extra as Map<*, *>
                val request = RequestBuilder()
                val urlBlock = TmdbUrlBlock(activity, request, target, key, index, extra)
                val url = request.url
                // The URL block fills in the request URL before the call is created; the same url
                // object is passed as both arguments.
                urlBlock.invoke(url, url)
                RequestStatements.create(request, RequestMethod.GET, request, target.client)
                    .execute()
            }
        }
    }
}
