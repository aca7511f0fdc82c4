/*
 * Resumes a suspended resolveVideos call: invokeSuspend stores the outcome, sets label's sign bit
 * and re-enters the repository with this continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.player

import episodes.EpisodeRepository
import kotlin.coroutines.jvm.internal.ContinuationImpl

// Continuation of EpisodeRepository.resolveVideos, whose state it holds.
internal class DelegatingContinuation(
    private val repository: EpisodeRepository,
    impl: ContinuationImpl?
) : ContinuationImpl(impl) {

    var savedIndex: Int = 0

    var label: Int = 0

    var result: Any? = null

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        label = label or Int.MIN_VALUE
        this.result = result.value
        // Both Int arguments are passed as zero, together with this continuation.
        return repository.resolveVideos(0, 0, this)
    }
}
