package app.compose2

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.net.Uri
import app.ui.util.UiHelpers
import kotlin.coroutines.EmptyCoroutineContext
import okio.FileSystem
import okio.Path.Companion.toOkioPath

/**
 * Context-bound factories and actions, selected by [kind].
 */
class ContextFactory(val context: Context, val kind: Int) : () -> Any? {

    override fun invoke(): Any? = when (kind) {
        0 -> {
            // runCatching drops any failure to launch the link, such as having no browser
            // installed.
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
            val weakCache = bc.b_2(2)
            // Memory class in MB; used when the ActivityManager lookup fails.
            var heapMb = 256
            try {
                val activityManager = context.getSystemService(ActivityManager::class.java)!!
                val credit = (context.applicationInfo.flags and ApplicationInfo.FLAG_LARGE_HEAP) != 0
                // Apps that declare largeHeap get the larger memory class.
                heapMb = if (credit) activityManager.largeMemoryClass else activityManager.memoryClass
            } catch (e: Exception) {
            }
            // The strong cache gets a quarter of the heap: 256 MB gives 67,108,864 bytes.
            val strongCache = fc.f_2((0.25 * (heapMb * 1048576L)).toLong(), weakCache)
            ib.c_2(strongCache, weakCache)
        }
        2 -> {
            // 50 MiB is 52,428,800 bytes of disk cache under cacheDir.
            val diskBytes = 50L * 1024 * 1024
            val system = FileSystem.SYSTEM
            val directory = context.cacheDir.resolve("image_cache").toOkioPath()
            db.i_2(diskBytes, directory, system, EmptyCoroutineContext)
        }
        else -> UiHelpers.buildHttpClient(context)
    }
}
