/*
 * Multiplies a position held by the loader's position updater by a configured speed factor, and
 * divides it back on the next Activity start. applySpeed scales the position and registers this
 * object for Activity callbacks. onActivityStarted then calls restoreSpeed, which unregisters the
 * callbacks and reverses the scaling. Both paths read the position under the updater's lock, and
 * both do nothing when speed is 1.0.
 */
package app.lifecycle

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import app.loader.ImageLoader
import app.loader.SpeedKeys
import app.log.AnimeCard

/** While registered, the position limit is scaled by [speed]; the next Activity start
 *  unregisters these callbacks and puts the unscaled limit back. */
class SpeedLifecycleCallbacks(
    val holder: AnimeCard,
    loader: ImageLoader
) : Application.ActivityLifecycleCallbacks {

    /**
     * A missing key falls back to 1.0, and any numeric type is widened to Double.
     */
    val speed: Double =
        ((loader.slotItem.settings.configMap.values[SpeedKeys.SPEED] ?: 1.0) as Number).toDouble()

    override fun onActivityStarted(activity: Activity) = restoreSpeed(activity)
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
    override fun onActivityResumed(activity: Activity) = Unit
    override fun onActivityPaused(activity: Activity) = Unit
    override fun onActivityStopped(activity: Activity) = Unit
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
    override fun onActivityDestroyed(activity: Activity) = Unit

    fun applySpeed(context: Context) {
        val s = speed
        if (s == 1.0) return
        // Stays registered until the next Activity start restores the limit.
        (context.applicationContext as Application).registerActivityLifecycleCallbacks(this)
        // If the reference is gone, the holder is released and no position changes.
        val r = holder.loaderRef.get() ?: return holder.release()
        r.positionUpdater()?.let { px ->
            val position = synchronized(px.lock) { px.state.position }
            // With speed 2.0, a position of 1000 becomes 2000.
            px.updatePosition((s * position).toLong())
        }
    }

    fun restoreSpeed(context: Context) {
        if (speed == 1.0) return
        (context.applicationContext as Application).unregisterActivityLifecycleCallbacks(this)
        val r = holder.loaderRef.get() ?: return holder.release()
        r.positionUpdater()?.let { px ->
            val position = synchronized(px.lock) { px.state.position }
            // This reverses applySpeed: 2000 at speed 2.0 returns to 1000, and toLong drops any
            // fraction.
            px.updatePosition((position / speed).toLong())
        }
    }
}
