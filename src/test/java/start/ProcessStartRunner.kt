package start

import java.lang.reflect.Method
import org.junit.runners.model.FrameworkMethod
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.bytecode.Sandbox

/**
 * Starts the application as Android starts the process: with no WorkManager left by an earlier test of this JVM,
 * and the manifest's content providers (androidx.startup's InitializationProvider, which starts WorkManager) created
 * before Application.onCreate. Robolectric leaves them out unless its test environment is told to install them.
 */
class ProcessStartRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        val workManager = sandbox.robolectricClassLoader.loadClass("androidx.work.impl.WorkManagerImpl")
        listOf("sDefaultInstance", "sDelegatedInstance").forEach { workManager.getDeclaredField(it).apply { isAccessible = true }.set(null, null) }
        val environment = (sandbox as AndroidSandbox).testEnvironment
        val installProviders = environment.javaClass.getMethod("setInstallContentProviders", Boolean::class.javaPrimitiveType)
        installProviders.invoke(environment, true)
        // The sandbox serves later tests too: only this start installs the providers.
        try { super.beforeTest(sandbox, method, bootstrappedMethod) } finally { installProviders.invoke(environment, false) }
    }
}
