package app.library

import java.util.concurrent.ConcurrentHashMap

/**
 * The cleaned author and narrator terms of the stored books, kept by work and by narration while
 * the app runs; the repository hands each edit of a book's people to it.
 */
class PlaybackIndexStore {
    private val authorsByWork = ConcurrentHashMap<String, List<String>>()
    private val narratorsByNarration = ConcurrentHashMap<String, List<String>>()

    /** A null key leaves that side as it was. */
    fun saveEntries(workId: String?, narrationId: String?, authors: List<String>, narrators: List<String>) {
        if (workId != null) authorsByWork[workId] = authors
        if (narrationId != null) narratorsByNarration[narrationId] = narrators
    }
}
