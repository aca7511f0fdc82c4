/*
 * Builds one info-level log line per episode from the segment resolution, the current duration and
 * either the seek decision or a fallback text.
 */
package app.player3

import android.util.Log
import app.skip.SkipSeekDecision
import app.skip.SkipSegmentResolution
import java.util.concurrent.ConcurrentHashMap

/** Logs the autoskip resolution and seek outcome for an episode, once per
 *  episode key per process. */
internal object AutoskipLogger {
    private val loggedEpisodeKeys = ConcurrentHashMap.newKeySet<String>()
    fun logAutoskip(episodeKey: String, resolution: SkipSegmentResolution?, durationMs: Long, decision: SkipSeekDecision?, seekText: String) {
        // Set.add returns false when the key is already present, and the set is never cleared, so
        // repeat calls for an episode log nothing.
        if (!loggedEpisodeKeys.add(episodeKey)) return
        val segments = resolution?.segments.orEmpty()
        val segText = segments.joinToString(prefix = "[", postfix = "]") { s ->
            val sMin = s.startMs / 60_000; val sSec = (s.startMs / 1000) % 60
            val eMin = s.endMs / 60_000; val eSec = (s.endMs / 1000) % 60
            "${s.kind}@${sMin}:${"%02d".format(sSec)}-${eMin}:${"%02d".format(eSec)}"
        }
        // Any exception thrown while logging is swallowed, so the caller never sees a failure from
        // this method.
        runCatching {
            Log.i(
                "VetroAutoskip",
                "episode=$episodeKey origin=${resolution?.origin ?: "none"} referenceDurationMs=${resolution?.referenceDurationMs ?: "null"} currentDurationMs=$durationMs segments=$segText ${if (decision == null) "seek=$seekText" else "seek=${decision.reason}:applied->${decision.targetMs}"}"
            )
        }
    }
}
