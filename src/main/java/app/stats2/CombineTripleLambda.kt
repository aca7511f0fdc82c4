/*
 * Combines the latest two lists and a Language into one Triple, with no suspension involved.
 */
package app.stats2

import app.anilist.Language
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.functions.Function4

// Kotlin compiler generated

class CombineTripleLambda(arity: Int, completion: Continuation<Any?>?) : SuspendLambda(arity, completion),
    Function4<Any?, Any?, Any?, Any?, Any?> {
    var first: List<*>? = null
    var second: Language? = null
    var third: List<*>? = null

    @Suppress("UNCHECKED_CAST")
    override fun invoke(first: Any?, second: Any?, third: Any?, completion: Any?): Any? {
        // Each call builds a fresh instance holding that call's arguments; an argument of another
        // type fails its cast with ClassCastException.
        return CombineTripleLambda(4, completion as Continuation<Any?>?).let {
            it.first = first as List<*>?; it.second = second as Language?; it.third = third as List<*>?; it.invokeSuspend(Unit)
        }
    }

    override fun invokeSuspend(result: Any?): Any? {
        // Returns at once, so (weeks, lang, genres) yields Triple(weeks, lang, genres), and nulls
        // pass through unchanged.
        return Triple(first, second, third)
    }
}
