package app.streak

import kotlinx.coroutines.flow.MutableSharedFlow
import screenstate.StateEvent

/** App-wide event stream; publishing never suspends, and an event nobody collects is dropped. */
object EventBus {
    val events = MutableSharedFlow<StateEvent>(extraBufferCapacity = 64)

    fun publish(event: StateEvent) {
        events.tryEmit(event)
    }
}
