package app.splash

// Function reference to drawLogoSplash's introY curve, bound to its start value
class IntroYFunction(val startY: Float) : Function1<Float, Float> {
    /**
     * Each instance keeps its own startY, so separate intro curves need separate instances.
     */
    override fun invoke(t: Float): Float = SplashDrawing.dampedRotation(startY, t)
}
