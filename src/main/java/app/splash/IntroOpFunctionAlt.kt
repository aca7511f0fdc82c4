package app.splash

// Second function reference to drawLogoSplash's introOp curve
class IntroOpFunctionAlt : Function1<Float, Float> {
    companion object {
        val INTRO_OP_ALT = IntroOpFunctionAlt()
    }
    /**
     * Same curve as IntroOpFunction, kept as a distinct instance with its own shared INTRO_OP_ALT.
     */
    override fun invoke(t: Float): Float = SplashDrawing.clampTimes4(t)
}
