/*
 * Passes each clicked AnimeUpdate to the view model's onUpdateClicked together with the Context
 * stored at construction.
 */
package app.home

import android.content.Context
import kotlin.jvm.functions.Function1

/**
 * Holds a strong reference to the Context and the view model for as long as this callback itself
 * is referenced.
 */
class AnimeUpdateCallback(
    val handler: LibraryViewModel,
    val context: Context,
    val caseId: Int,
) : Function1<com.example.myapplication.data.models.AnimeUpdate, kotlin.Unit> {
    /**
     * Both branches call onUpdateClicked with the stored context, so caseId does not change the
     * behaviour.
     */
    override fun invoke(p1: com.example.myapplication.data.models.AnimeUpdate): kotlin.Unit {
        when (caseId) {
            0 -> {
                val u = p1 as com.example.myapplication.data.models.AnimeUpdate
                this.handler.onUpdateClicked(u, this.context)
                return kotlin.Unit
            }

            else -> {
                val u = p1 as com.example.myapplication.data.models.AnimeUpdate
                this.handler.onUpdateClicked(u, this.context)
                return kotlin.Unit
            }
        }
    }
}
