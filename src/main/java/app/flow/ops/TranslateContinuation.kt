/*
 * Resume point for MangaTranslator.translate that holds its title, binding and language codes
 * between suspensions. invokeSuspend records the result, sets the top bit of label, and calls
 * translate with a null argument and itself.
 */
package app.flow.ops

import com.example.myapplication.manga.data.MangaBinding
import com.example.myapplication.manga.translate.MangaTranslator
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class TranslateContinuation(val translator: MangaTranslator, completion: Continuation<Any?>?) : ContinuationImpl(completion) {
    var label = 0; var title: String? = null; var binding: MangaBinding? = null; var sourceLanguage: String? = null; var targetLanguage: String? = null; var result: Any? = null
    override fun invokeSuspend(result: Result<Any?>) = run {
        val translator = this.translator
        this.result = result
        label = label or Integer.MIN_VALUE
        translator.translate(null, this)
    }
}
