package app.data

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class ResumeForwarder(
    private val target: LegacyStorageMigrator,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    // capture state and result to be consumed inside target function
    var result: Any? = null
    /**
     * The sign bit marks a resumed call; the remaining bits hold the saved step of migrate.
     */
    var state: Int = 0

    /**
     * Storing the result before re-entering lets migrate read the value it was suspended on.
     */
    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        // flag the resumption so the target continues from its saved state
        state = state or Integer.MIN_VALUE
        // re-enter state-machine
        return target.migrate(this)
    }
}
