/*
 * Holds the state of a suspended AudiobookDataStore.load call for one store, and starts load again
 * with itself when it resumes.
 */
package app.library

import com.example.myapplication.audiobooks.data.AudiobookDataStore
import kotlin.coroutines.jvm.internal.ContinuationImpl

class RepositoryContinuation(
        val repository: AudiobookDataStore,
        completion: ContinuationImpl?,
    ) : kotlin.coroutines.jvm.internal.ContinuationImpl(completion) {
        var label2: Int = 0
        var step: RecommendationFlags? = null
        var input: Any? = null
        var temp: Any? = null
        var stateLabel: Int = 0
        var result: Any? = null

        override fun invokeSuspend(result: kotlin.Result<Any?>): Any? {
            this.result = result
            // Keeps the result, sets the sign bit of label2, then calls load with a null middle
            // argument and this continuation.
            label2 = label2 or Int.MIN_VALUE
            return AudiobookDataStore.load(repository, null, this)
        }
    }
