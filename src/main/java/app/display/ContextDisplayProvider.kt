/*
 * Produces window bounds plus density in two ways. For an activity, it uses the shared window
 * calculator and a supplied density provider. For any context, it reads WindowManager's current
 * window metrics directly.
 */
package app.display

import android.app.Activity
import android.content.Context
import android.view.WindowManager
import window.compat.CompatBounds
import z9.i_2

class ContextDisplayProvider : DensityProvider, WindowMetricsCalculator {

    companion object {
        val defaultInstance = ContextDisplayProvider()
        val fallbackInstance = ContextDisplayProvider()
    }

    override fun computeMetrics(activity: Activity, densityCompatHelper: DensityProvider): i_2 {
        val bounds = WindowCalculatorProvider.getCalculator().computeBounds( activity = activity)
        val compatBounds = CompatBounds(bounds)
        // Density comes from the supplied helper, which may be this object, since it is also a
        // DensityProvider.
        val density =  densityCompatHelper.getDensity2(activity)

        return i_2( compatBounds, density)
    }

    override fun computeMetricsFromContext(context: Context, densityCompatHelper: DensityProvider): i_2 {
        // Non-UI contexts fall back to the application context's window manager
        val windowMgr = if (context.isUiContext) {
            context.getSystemService(WindowManager::class.java)
        } else context.applicationContext
            .getSystemService(WindowManager::class.java)

        // In this path both bounds and density come from the window metrics, not from the shared
        // calculator.
        val bounds = windowMgr.currentWindowMetrics.bounds
        val density = windowMgr.currentWindowMetrics.density


        return i_2(  bounds, density)
    }


    /**
     * Unlike computeMetricsFromContext, this uses the given context's WindowManager even for
     * non-UI contexts.
     */
    override fun getDensity2(context: Context): Float {
        val windowMgr =context.getSystemService(WindowManager::class.java)
        return windowMgr.currentWindowMetrics.density
    }
}
