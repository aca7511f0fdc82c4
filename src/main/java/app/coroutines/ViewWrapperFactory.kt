/*
 * Acts as a function reference to the View constructor of ItemRowContent, callable as a
 * one-argument function that wraps the given view.
 */
package app.coroutines

import android.view.View
import kotlin.jvm.internal.FunctionReferenceImpl

class ViewWrapperFactory(
    arity: Int,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
) : FunctionReferenceImpl(arity, owner, name, signature, flags), (Any?) -> Any? {

    override fun invoke(p1: Any?): Any? {
        val view = p1 as View
        return ItemRowContent(view)
    }

    /**
     * A shared single instance, so callers don't need to allocate a new reference.
     */
    companion object {
        @JvmField
        val INSTANCE = ViewWrapperFactory(
            1,
            ItemRowContent::class.java,
            "<init>",
            "<init>(Landroid/view/View;)V",
            0,
        )
    }
}
