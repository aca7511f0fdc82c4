package start

import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

/**
 * Run by Robolectric (META-INF/services) as it sets up each test, just before it empties the main looper: Compose's
 * main dispatcher, one for the JVM, may have posted a run there for a task of the last test (a flow or delay resumed on
 * another thread after that test's last idle). The run is dropped with the looper's messages while the dispatcher's
 * "scheduled" flags stay set, and it would run no task again (effects, animations): a later test's screen stayed on
 * its first frame. Clearing the flags lets the next task post a run again; the waiting tasks then run with it.
 */
class ComposeDispatcherReset : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        val type = Class.forName("androidx.compose.ui.platform.AndroidUiDispatcher", true, Thread.currentThread().contextClassLoader)
        val main = type.getDeclaredField("Main\$delegate").apply { isAccessible = true }.get(null) as Lazy<*>
        if (!main.isInitialized()) return
        val dispatcher = (main.value as CoroutineContext)[ContinuationInterceptor]
        val lock = type.getDeclaredField("lock").apply { isAccessible = true }.get(dispatcher)
        synchronized(lock) { listOf("scheduledTrampolineDispatch", "scheduledFrameDispatch").forEach { type.getDeclaredField(it).apply { isAccessible = true }.set(dispatcher, false) } }
    }
}
