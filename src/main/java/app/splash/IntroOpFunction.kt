package app.splash

// Function reference to drawLogoSplash's introOp curve
class IntroOpFunction : Function1<Float, Float> {
    companion object {
        val INTRO_OP = IntroOpFunction()
    }
    /**
     * Returns clampTimes4 of the elapsed fraction t; one shared INTRO_OP instance serves every
     * caller.
     */
    override fun invoke(t: Float): Float = SplashDrawing.clampTimes4(t)
}
