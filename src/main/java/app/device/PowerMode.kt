/*
 * Reads the battery saver flag while composing, caching the PowerManager per context; the flag is
 * not observed, so a change shows only on recomposition.
 */
package app.device

import android.os.PowerManager
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

/** True while the system battery saver is on. */
@Composable
fun isLowPowerMode(): Boolean {
    val context = LocalContext.current
    val powerManager = remember(context) { context.getSystemService(PowerManager::class.java) }
    // A null PowerManager yields false.
    return powerManager?.isPowerSaveMode == true
}
