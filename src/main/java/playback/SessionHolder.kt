package playback

import app.library.AudiobookRepository
import app.data.AudiobookProgress
import kotlinx.coroutines.CoroutineScope

/** Holds the repository, a coroutine scope and the current session values. */
class SessionHolder(val repository: AudiobookRepository, val scope: CoroutineScope) {
    /**
     * Both values start null until a session sets them, so readers must handle the null case.
     */
    var currentId: String? = null
    var snapshot: AudiobookProgress? = null

    companion object
}
