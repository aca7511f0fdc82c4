/*
 * Three collector behaviours selected by mode, with target, input and extra cast differently in
 * each branch. Mode 0 stamps each ApiResponse with the session id and, when a response part is
 * present, adds a CacheEntry to its meta. Mode 1 turns a preferences snapshot into a map from
 * entry name to that entry's latest resumable episode key. Any other mode sets a boolean holder
 * from a stored two-argument predicate. The secondary constructor selects mode 0, storing the
 * session in input and the response part in extra.
 */
package app.playback.sync2

import app.graphql.ApiResponse
import app.graphql.SessionInfo
import app.io.ResponsePart
import app.playback.sync.EpisodeKeySelector
import app.playback.sync.EpisodeProgressStore
import app.ui.AnimationOwner
import callbacks.CoroutineValueHolder
import callbacks.MutableState2
import com.example.myapplication.media.progress.PlaybackEpisodeKey
import kotlinx.coroutines.flow.FlowCollector
import prefs.PreferenceKey
import prefs.Preferences

class ProgressCollector(
    private val target: Any?,
    private val input: Any?,
    private val extra: Any?,
    private val mode: Int,
) : FlowCollector<Any?> {

    constructor(
        collector: FlowCollector<Any?>,
        owner: AttachmentSyncManager,
        session: SessionInfo,
        response: ResponsePart?,
        timestamp: Long,
    ) : this(collector, session, response, 0)

    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: Any?) {
        when (mode) {
            0 -> {
                val collector = target as FlowCollector<Any?>
                val apiResponse = value as ApiResponse
                val sessionId = (input as SessionInfo).sessionId
                val part = extra as ResponsePart?
                val builder = apiResponse.toBuilder()
                builder.sessionId = sessionId
                if (part != null) {
                    System.currentTimeMillis()
                    builder.meta = builder.meta.plus(CacheEntry())
                }
                collector.emit(builder.build())
            }
            1 -> {
                val collector = target as FlowCollector<Any?>
                val preferences = value as Preferences
                val latestKeys = buildMap<String, PlaybackEpisodeKey> {
                    // Each preference entry is parsed on its own, and entries with no resumable
                    // progress are left out of the map rather than mapped to null.
                    for ((name, preferenceKey) in input as LinkedHashMap<String, PreferenceKey<String>>) {
                        val store = extra as EpisodeProgressStore
                        val json = preferences.get(preferenceKey)
                        val resumable = store.parseProgress(json).filter { it.value.isResumable() }
                        // Highest resumable episode key for this preference entry
                        val latest = resumable.keys.maxWithOrNull(
                            compareBy(EpisodeKeySelector.primaryKey, EpisodeKeySelector.secondaryKey)
                        )
                        if (latest != null) {
                            put(name, latest)
                        }
                    }
                }
                // An empty map is still emitted when no entry has resumable progress.
                collector.emit(latestKeys)
            }
            else -> {
                // When disabled, the holder becomes false without calling the predicate. When
                // enabled, the predicate receives the animation's current value and the target
                // value, in that order.
                val enabled = value as Boolean
                val owner = input as AnimationOwner
                (target as CoroutineValueHolder<Boolean>).value =
                    if (enabled) {
                        ((extra as MutableState2<*>).value as (Any?, Any?) -> Boolean)
                            .invoke(owner.animation.currentValue(), owner.targetValue.value)
                    } else {
                        false
                    }
            }
        }
    }
}
