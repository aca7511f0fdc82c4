/*
 * Keeps the saved locals of ImageAnnotator.translateAnalyzedPage between suspensions, such as the
 * analyzed page, a cache, a key and loop counters. On resume it stores the result and calls that
 * function again with null arguments and itself as the continuation.
 */
package app.flow.ops

import com.example.myapplication.manga.translate.pipeline.AnalyzedPage
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.jvm.internal.Ref

class AnalyzeContinuation(val pipeline: ImageAnnotator, completion: Continuation<Any?>?) : ContinuationImpl(completion) {
    var state = 0; var processor: ChapterTranslationContext? = null; var analyzedPage: AnalyzedPage? = null; var ref: Ref.ObjectRef<*>? = null; var cache: HashMap<*, *>? = null; var key: String? = null; var counter = 0; var index = 0; var count = 0; var resultValue: Any? = null
    override fun invokeSuspend(result: Result<Any?>): Any? {
        val pipeline = this.pipeline
        this.resultValue = result
        // ORs in Integer.MIN_VALUE, which turns on the top bit of state and leaves its low bits
        // intact.
        state = state or Integer.MIN_VALUE
        return pipeline.translateAnalyzedPage(null, null, null, this)
    }
}
