package app.splash

// graphicsLayer block: mode 0 zooms in and fades with a smoothstep, other modes set scale and alpha directly
class DockSlotItem(
    val progressSource: a0.d_2,
    val alphaSource: a0.d_2,
    val mode: Int
) : Function1<l2.p0_2, Unit> {
    override fun invoke(graphicsLayer: l2.p0_2) {
        when (mode) {
            0 -> {
                val scaleBase = 1f
                val scaleRange = 0.12f
                val scaleProgress = (progressSource.d() as Number).toFloat()
                // Scale runs from 1.0 at progress 0 to 1.12 at progress 1.
                val scale = scaleBase + scaleRange * scaleProgress
                graphicsLayer.F(scale)
                graphicsLayer.H(scale)
                val baseAlpha = (alphaSource.d() as Number).toFloat()
                val progress = (progressSource.d() as Number).toFloat()
                val threshold = 0.475f.coerceIn(0f, 1f)
                val oppositeAlpha = (1f - progress).coerceIn(0f, 1f)
                // Fade starts once progress times 0.85 plus base alpha passes 0.475 and completes
                // 0.08 later; with base 0 that is progress 0.56 to about 0.65.
                val alphaInput = (progress * 0.85f + baseAlpha - threshold) / 0.08f
                val coercedAlpha = alphaInput.coerceIn(0f, 1f)
                // Smoothstep 3c² − 2c³, times (1 − progress) so the slot fades out again as
                // progress reaches 1.
                val smoothAlpha = 3f - 2f * coercedAlpha
                graphicsLayer.h(smoothAlpha * (coercedAlpha * coercedAlpha) * oppositeAlpha)
            }
            else -> {
                graphicsLayer.F((progressSource.d() as Number).toFloat())
                graphicsLayer.H((progressSource.d() as Number).toFloat())
                graphicsLayer.h((alphaSource.d() as Number).toFloat())
            }
        }
    }
}
