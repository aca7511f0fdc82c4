/*
 * Builds update functions for state values. The (id, enabled) constructor gives mode 0, which
 * rewrites one entry of a recovered-chapters map. The (enabled, id) constructor gives mode 1,
 * which rewrites a PlaybackChoice. Each call returns a new map or copy.
 */
package app.audio.codec

import com.example.myapplication.audiobooks.chapters.RecoveredChapters
import com.example.myapplication.media.prefs.PlaybackChoice

/**
 * Mode 0 updates the recovered chapters stored under [id] in a map;
 * mode 1 updates a [PlaybackChoice].
 */
class ChapterUpdater : (Any?) -> Any? {
    val mode: Int
    val id: String?
    val enabled: Boolean

    constructor(id: String?, enabled: Boolean) {
        mode = 0
        this.id = id
        this.enabled = enabled
    }

    override fun invoke(input: Any?): Any? {
        when (mode) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                var map = input as Map<String?, RecoveredChapters>
                val recovered = map[id]
                // When id has no entry, the input map is returned unchanged.
                if (recovered != null) {
                    val updated = RecoveredChapters(
                        recovered.fingerprint,
                        recovered.chapters,
                        enabled,
                        recovered.timestamp,
                        !enabled
                    )
                    // The fifth argument is always the negation of the third. The map plus a pair
                    // gives a new map in which only this id's entry is replaced.
                    map = map + Pair(id, updated)
                }
                return map
            }
            else -> {
                val choice = input as PlaybackChoice
                if (enabled) {
                    return choice.copy(useDefault = true)
                }
                // A null id keeps the current selection; for example, id "a" with enabled false
                // gives selectedId "a" and useDefault false.
                return choice.copy(selectedId = id ?: choice.selectedId, useDefault = false)
            }
        }
    }

    constructor(enabled: Boolean, id: String?) {
        mode = 1
        this.enabled = enabled
        this.id = id
    }
}
