/*
 * Builds context-bound objects or starts an activity on demand, and each call to invoke builds its
 * result again with no caching. Kind 0 opens a fixed web address, kind 1 builds a memory cache,
 * kind 2 builds a disk image cache under the app cache directory, and any other kind builds a
 * navigation controller with its navigators registered.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.compose2

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.net.Uri
import androidx.navigation.NavHostController
import androidx.navigation.compose.ComposeNavGraphNavigator
import androidx.navigation.compose.ComposeNavigator
import androidx.navigation.compose.DialogNavigator
import coil3.disk.DiskCache
import coil3.memory.MemoryCache
import kotlin.coroutines.EmptyCoroutineContext
import okio.FileSystem
import okio.Path.Companion.toOkioPath

/**
 * Context-bound factories and actions, selected by [kind].
 */
class ContextFactory(val context: Context, val kind: Int) : () -> Any? {

    override fun invoke(): Any? = when (kind) {
        0 -> {
            // Any exception from startActivity, such as when no installed app handles the view
            // intent, is caught and dropped, so the call still returns Unit.
            runCatching {
                context.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://ko-fi.com/example"),
                    ),
                )
            }
            Unit
        }
        1 -> {
            // The strong cache gets a quarter of the heap (the large memory class for apps that
            // declare largeHeap): 256 MB gives 67,108,864 bytes.
            MemoryCache.Builder().maxSizePercent(context, 0.25).build()
        }
        2 -> {
            // 50 × 1024 × 1024 gives a disk cache limit of 52,428,800 bytes.
            val diskBytes = 50L * 1024 * 1024
            val system = FileSystem.SYSTEM
            val directory = context.cacheDir.resolve("image_cache").toOkioPath()
            DiskCache.Builder()
                .maxSizeBytes(diskBytes)
                .directory(directory)
                .fileSystem(system)
                .cleanupCoroutineContext(EmptyCoroutineContext)
                .build()
        }
        // The navigation controller that rememberNavController builds for this context.
        else -> NavHostController(context).apply {
            // The navigators are added before any graph is set on the controller, because each
            // destination is resolved against a registered navigator.
            navigatorProvider.addNavigator(ComposeNavGraphNavigator(navigatorProvider))
            navigatorProvider.addNavigator(ComposeNavigator())
            navigatorProvider.addNavigator(DialogNavigator())
        }
    }
}
