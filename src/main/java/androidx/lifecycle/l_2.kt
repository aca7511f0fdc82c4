/*
 * On recreation, reattaches every ViewModel in the owner's store to its saved-state registry and
 * lifecycle, then registers itself again for the next recreation.
 */
package androidx.lifecycle

import java.util.HashSet
import saved.state.SavedStateOwner
import saved.state.SavedStateRecreationHandler
import state.attachViewModelState

class l_2 : SavedStateRecreationHandler {
    override fun a(owner: SavedStateOwner) {
        // Throws IllegalStateException for any owner that is not an m1_2, before any store access.
        check(owner is m1_2) {
            "Internal error: OnRecreation should be registered only on components " +
                "that implement ViewModelStoreOwner. " +
                "Received owner: $owner"
        }
        val viewModelStore = owner.viewModelStore
        val savedStateRegistry = owner.savedStateRegistry

        val models = viewModelStore.a
        // The keys are copied first, so attachViewModelState can change the map without breaking
        // the iteration; keys whose value has vanished are skipped.
        val keys: Set<String> = HashSet(models.keys)
        for (key in keys) {
            val model = models[key] ?: continue
            model.attachViewModelState(savedStateRegistry, owner.lifecycle)
        }
        val recreatableClassNames: Set<String> = HashSet(models.keys)
        // This handler is registered again for the next recreation only when the store holds at least one model.
        if (recreatableClassNames.isNotEmpty()) {
            savedStateRegistry.runOnNextRecreation(l_2::class.java)
        }
    }
}
