package playback

import app.library.AudiobookRepository
import app.library.ProgressSnapshot
import kotlinx.coroutines.internal.ContextScope

/** Holds the repository, a coroutine scope and the current session values. */
class SessionHolder(val repository: AudiobookRepository, val scope: ContextScope) {
    /**
     * Both values start null until a session sets them, so readers must handle the null case.
     */
    var currentId: String? = null
    var snapshot: ProgressSnapshot? = null

    companion object
}
