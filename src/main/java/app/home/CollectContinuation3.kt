/*
 * Resumes a suspended IndexedFlow.collect: saves the resumed value in result, sets the top bit of
 * stateBits, and calls collect again with itself.
 */
package app.home

import app.flow.ops.IndexedFlow
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class CollectContinuation3(
    val flow: IndexedFlow,
    completion: Continuation<Any?>?,
) : ContinuationImpl(
	completion,
)
{
	var result: Any? = null

	var stateBits: Int = 0

	override fun invokeSuspend(result: Any?): Any? {
		this.result = result
		this.stateBits = this.stateBits or Integer.MIN_VALUE
		return this.flow.collect(null, this)
	}
}
