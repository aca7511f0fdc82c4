/*
 * Creates a loader manager tied to a view model store and describes itself with identity hashes
 * for debugging.
 */
package app.viewmodel

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.y_2
import app.core.work.NavRouteBuilder

class LoaderManagerImpl(
    val storeOwner: y_2?,
    viewModelStore: ViewModelStore
) : AiringRowsLambda() {

    init {
        // Requests a CacheEntry through NavRouteBuilder, keyed by ViewModelProvider's default key
        // prefix plus the class's qualified name. Local and anonymous classes have no qualified
        // name and are rejected.
        val provider = NavRouteBuilder(viewModelStore, CacheEntry.factory, a6.a_2.b)
        val vmClass = CacheEntry::class
        val qualifiedName = vmClass.qualifiedName ?: throw IllegalArgumentException(
            "Local and anonymous classes can not be ViewModels"
        )
        provider.get(vmClass, "androidx.lifecycle.ViewModelProvider.DefaultKey:".plus(qualifiedName)) as CacheEntry
    }
    override fun toString(): String {

        // Output looks like LoaderManager{1a2b in Host{3c4d}}, with both identity hashes written
        // in hex.
        return buildString(128)
        {
            append("LoaderManager{").apply {
                append(Integer.toHexString(System.identityHashCode(this@LoaderManagerImpl)))
                append(" in ")

                val dbg = storeOwner

                if (dbg == null) {
                    append("null")
                } else {

                    // Anonymous classes have an empty simple name, so the text after the last dot
                    // of the full name is used; a.b.Host$1 becomes Host$1.
                    val simplified = if (dbg.javaClass.simpleName.isNotEmpty())
                        dbg.javaClass.simpleName
                    else {
                        val full = dbg.javaClass.name
                        val dot = full.lastIndexOf('.')
                        if (dot > 0) full.substring(dot + 1) else full
                    }

                    append(simplified)
                    append('{')
                    append(Integer.toHexString(System.identityHashCode(dbg)))
                }
            }
            append("}}")
        }
    }
}
