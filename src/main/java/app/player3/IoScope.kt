package app.player3

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Shared *fire‑and‑forget* scope for background work.
 *
 * • **SupervisorJob** – one child’s failure doesn’t cancel its siblings.  
 * • **Dispatchers.IO** – never block the UI thread.
 */
internal object IoScope {

    /** Process‑wide coroutine scope for background work. */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
}
