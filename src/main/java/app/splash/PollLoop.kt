package app.splash

import gestures.awaitPointer
import input.DispatcherKind
import input.TaskScope

/**
 * Suspends on the Main dispatcher each pass and never returns; it ends only when the calling
 * coroutine is cancelled.
 */
suspend fun TaskScope.pollForever() {
    while (true) {
        withDispatcher(DispatcherKind.Main)
    }
}

suspend fun TaskScope.pollApply() {
    // The first batch is fetched before the loop so each pass applies one batch, then waits for
    // the next.
    var batch = withDispatcher(DispatcherKind.Main)
    while (true) {
        for (p in batch.changes) p.perform()
        batch = withDispatcher(DispatcherKind.Main)
    }
}

suspend fun TaskScope.pollUntilIdle() {
    // The awaited pointer is performed before any batch is read.
    awaitPointer().perform()
    var batch = withDispatcher(DispatcherKind.Main)
    while (true) {
        for (p in batch.changes) p.perform()
        // Stop once no change in the batch is still active.
        if (batch.changes.none { it.active }) return
        batch = withDispatcher(DispatcherKind.Main)
    }
}
