/*
 * Computes window bounds and density from WindowManager's current window metrics, either for an
 * activity or for any context.
 */
package app.display

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.WindowManager
import window.compat.CompatBounds
import z9.i_2

class DisplayBoundsProvider :  WindowMetricsCalculator, WindowBoundsCalculator{

    companion object {
        val defaultInstance = DisplayBoundsProvider()
        val fallbackInstance = DisplayBoundsProvider()
    }

    override fun computeBounds(activity: Activity): Rect {
        val wm = activity.getSystemService(WindowManager::class.java)
        return wm.getCurrentWindowMetrics().bounds
    }

    override fun computeMetrics(activity: Activity, densityCompatHelper: DensityProvider): i_2 {
        // Bounds come from the shared calculator rather than this object's computeBounds.
        val bounds = WindowCalculatorProvider.getCalculator().computeBounds(activity)

        return i_2(CompatBounds(bounds), densityCompatHelper.getDensity2(activity))
    }

    override fun computeMetricsFromContext(context : Context, densityCompatHelper: DensityProvider): i_2 {
        val wm = context.getSystemService(WindowManager::class.java)
        // Density here is the resource display density, not the window metrics density, and the
        // context's own WindowManager is used with no application-context fallback.
        val density= context.resources.displayMetrics.density
        val wmBounds =  wm.getCurrentWindowMetrics().bounds

        return i_2(wmBounds, density)
    }
}
