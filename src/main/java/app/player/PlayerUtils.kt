/*
 * Player helpers: a shared background coroutine scope, a connectivity check, a device
 * classification by ABI, RAM and CPU cores, and a per-group choice of video variants by height.
 */
package app.player

import android.app.ActivityManager
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.example.myapplication.media.source.VetroVideo
import com.example.myapplication.media.ui.StreamPlayerActivity
import android.os.Build
import app.media.MediaRef
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlin.math.abs

/**
 * SupervisorJob keeps one failing child from cancelling the other coroutines launched in this
 * scope.
 */
val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)



fun Context.isNetworkAvailable(): Boolean {
    // Without a ConnectivityManager the check assumes the device is online; a missing active
    // network or missing capabilities means offline.
    val cm = getSystemService(ConnectivityManager::class.java) ?: return true
    val network = cm.activeNetwork ?: return false
    val capabilities = cm.getNetworkCapabilities(network) ?: return false
    return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
}


fun StreamPlayerActivity.deviceTier(): MediaRef {
    val am = getSystemService(ActivityManager::class.java)

    val memInfo = ActivityManager.MemoryInfo()
    // If ActivityManager is missing, totalMem stays 0 and the device falls to TINY.
    am?.getMemoryInfo(memInfo)

    val totalRamBytes = memInfo.totalMem
    val cores = Runtime.getRuntime().availableProcessors()

    val is64Bit = Build.SUPPORTED_64_BIT_ABIS.contains("arm64-v8a")
    val hasDecentRam = totalRamBytes >= 3L * 1024 * 1024 * 1024
    val hasDecentCpu = cores >= 6

    // For example, arm64 with 8 GB and 8 cores gives SMALL, 4 GB with 8 cores gives BASE, and a
    // 32-bit-only device gives TINY.
    return if (is64Bit && hasDecentRam && hasDecentCpu) {
        val strongRam = totalRamBytes >= 6L * 1024 * 1024 * 1024
        val strongCpu = cores >= 8
        if (strongRam && strongCpu) MediaRef.SMALL else MediaRef.BASE
    } else {
        MediaRef.TINY
    }
}
fun selectVideos(videos: ArrayList<VetroVideo>, player: VetroVideo): List<VetroVideo> {
    // 1. Filter only videos with non-blank group
    val validGroupedVideos = videos.filter { !it.group.isNullOrBlank() }

    // 2. Group by 'group' property
    val groupedMap = validGroupedVideos.groupBy { it.group.orEmpty() }

    // 3. If grouping produces only single group doesn't proceed
    if (groupedMap.size <= 1) return emptyList()

    // 4. For each group, pick video closest to player's height
    val targetHeight = player.height ?: 1080
    // A video with no height counts as an exact match, so with a target of 720, a group holding
    // 1080 and an unknown height picks the unknown one; on ties the first video is kept.
    val selectedVideos = groupedMap.values.mapNotNull { group ->
        group.minByOrNull { abs((it.height ?: targetHeight) - targetHeight) }
    }

    // 5. Remove duplicates by URL
    val uniqueVideos = selectedVideos.distinctBy { it.url }

    // Duplicates are dropped after selection, so the result can hold fewer entries than there were
    // groups.
    return uniqueVideos
}
