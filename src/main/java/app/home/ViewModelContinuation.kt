/*
 * Resumes viewModel.loadSeriesTitle: it keeps the whole Result, sets label's top bit (0x80000000
 * as Int, equal to Int.MIN_VALUE) and calls it again with null.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.home

import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class ViewModelContinuation(
    private val viewModel: LibraryViewModel,
    completion: ContinuationImpl
) : ContinuationImpl(completion) {
    var result: Any? = null
    var label: Int = 0
    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        label = label or 0x80000000.toInt()
        return viewModel.loadSeriesTitle(null, this)
    }
}
