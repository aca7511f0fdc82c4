/*
 * Resumes LibraryViewModel.loadStatuses with itself after storing the resumed value and setting
 * label's sign bit. The statuses field is not written in this class.
 */
package app.home

import kotlin.coroutines.jvm.internal.ContinuationImpl

class ObservedStatesContinuation(
    val viewModel: LibraryViewModel,
    impl: ContinuationImpl?
) : ContinuationImpl(impl) {
    var statuses: Set<*>? = null
    var result: Any? = null
    var label: Int = 0
    override fun invokeSuspend(result: Any?): Any?
    {
        this.result = result
        label = label or Int.MIN_VALUE

        return LibraryViewModel.loadStatuses(viewModel, this)
    }
}
