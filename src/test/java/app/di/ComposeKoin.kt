package app.di

import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.CompositionLocal
import androidx.compose.ui.platform.ViewRootForTest
import org.koin.compose.LocalKoinApplication
import org.koin.compose.LocalKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.context.GlobalContext

/**
 * Compose's Koin locals keep, for the whole test JVM, the first Koin they read; a test that composes after Koin was
 * restarted calls this first, so they read this test's Koin.
 */
@OptIn(KoinInternalApi::class)
fun forgetComposeKoin() {
    val holder = Class.forName("androidx.compose.runtime.LazyValueHolder").getConstructor(Function0::class.java)
    val field = CompositionLocal::class.java.getDeclaredField("defaultValueHolder").apply { isAccessible = true }
    field.set(LocalKoinApplication, holder.newInstance({ GlobalContext.get() }))
    field.set(LocalKoinScope, holder.newInstance({ GlobalContext.get().scopeRegistry.rootScope }))
}

/** The Compose root under an activity's window, for the tests that read what a screen shows. */
fun findRoot(view: View): ViewRootForTest? = when (view) {
    is ViewRootForTest -> view
    is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findRoot(view.getChildAt(it)) }
    else -> null
}
