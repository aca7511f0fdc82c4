/*
 * Animates a looping scene of a posed figure and a separately moving glowing object, all driven by
 * one time value. computeParams turns a time into a set of keyframed channels. frameAt mixes those
 * channels with periodic sines to build a pose. getPoint chains affine transforms from that pose
 * to place a limb. getPathPoint then has the object either fly a fixed arc or ride that limb. draw
 * samples earlier times to build trailing ribbons, then draws the object, its sparkles and two
 * squiggles; drawOver draws the body backdrop and a motion-blur trail. Each canvas change is
 * wrapped in save, a try, and a finally that restores the canvas and puts the saved context size
 * back, so the state stays balanced even if drawing throws.
 */
package app.drawing

import canvas.DrawSurface
import canvas.SolidFill
import geometry.PackedPoint
import graphics.Color2
import graphics.Colors
import graphics.PathFactory
import io.ktor.websocket.a_2
import motion.PathOriginCarrier
import util.HashHelper
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sin

/**
 * interpolatedFrame, easeAngle and the angle part of getPathPoint wrap time with floorMod over
 * period; computeParams, frameAt, computeWave and the flight window in getPathPoint use the time
 * exactly as passed in.
 */
class SkyScene(period: Float, span: Float, rate: Float, mode: Int) : SpecRenderer(period, span, rate, mode) {

    companion object {
        /**
         * draw samples its lagged poses through this shared instance rather than the receiver, and
         * wraps those times modulo 9.0f, the same value as this instance's period.
         */
        val instance = SkyScene(9.0f, 12.0f, 0.25f, 1)

        /**
         * These are evaluated on first use by getPathPoint, which casts their values to
         * PackedPoint as the two ends of the flight arc.
         */
        val startPoint = lazy(IconPathSupplier(7))
        val endPoint = lazy(IconPathSupplier(8))

        // Packs two floats into one long, x in the high half and y in the low half.
        private fun pack(x: Float, y: Float): Long =
            (x.toRawBits().toLong() shl 32) or (y.toRawBits().toLong() and 0xffffffffL)

        /**
         * Each channel is an envelope over t built from (time, value) keyframes, and Anchored
         * entries also carry an easing for their segment. For example, anticipation ramps from 0
         * at 0.42 up to 1 at 0.72 and falls back to 0 by 0.90. launch ends at 1.76, the same time
         * landing begins, so the two hand over with no gap. All keyframe times lie between 0.42
         * and 6.55, inside one 9-unit period of the shared instance.
         */
        fun computeParams(t: Float): BoundsState = BoundsState(
            anticipation = interpolateKeyframes(t,
                keyframe(0.42f, 0.0f),
                keyframe(0.72f, 1.0f),
                Anchored(0.90f, 0.0f, easeIn),
            ),
            launch = interpolateKeyframes(t,
                keyframe(0.74f, 0.0f),
                Anchored(0.95f, 1.0f, cornerShapeAlt),
                keyframe(1.35f, 0.3f),
                keyframe(1.76f, 0.0f),
            ),
            landing = interpolateKeyframes(t,
                keyframe(1.76f, 0.0f),
                Anchored(1.90f, 1.0f, cornerShapeAlt),
                keyframe(2.30f, 0.0f),
            ),
            flight = trapezoid(t, 0.55f, 2.10f, 0.25f),
            tuck = interpolateKeyframes(t,
                keyframe(0.75f, 0.0f),
                Anchored(0.92f, 1.0f, cornerShapeAlt),
                keyframe(1.45f, 1.0f),
                keyframe(1.75f, 0.0f),
            ),
            settle = interpolateKeyframes(t,
                keyframe(1.88f, 0.0f),
                Anchored(2.08f, 1.0f, cornerShapeAlt),
                keyframe(2.60f, 1.0f),
                keyframe(2.85f, 0.0f),
            ),
            lean = interpolateKeyframes(t,
                keyframe(2.70f, 0.0f),
                keyframe(3.40f, 1.0f),
                keyframe(5.75f, 1.0f),
                keyframe(6.55f, 0.0f),
            ),
            flip = interpolateKeyframes(t,
                keyframe(2.80f, 0.0f),
                keyframe(3.75f, 1.0f),
                keyframe(5.00f, 1.0f),
                keyframe(5.80f, 0.0f),
            ),
            press = interpolateKeyframes(t,
                keyframe(3.70f, 0.0f),
                keyframe(4.10f, 1.0f),
                keyframe(4.70f, 1.0f),
                keyframe(5.00f, 0.0f),
            ),
            hold = interpolateKeyframes(t,
                keyframe(3.40f, 0.0f),
                keyframe(3.65f, 1.0f),
                keyframe(5.45f, 1.0f),
                keyframe(5.95f, 0.0f),
            ),
            pop = interpolateKeyframes(t,
                keyframe(5.00f, 0.0f),
                Anchored(5.30f, 1.0f, cornerShapeAlt),
                keyframe(5.75f, 0.0f),
            ),
        )

        fun drawRoundRect(left: Float, top: Float, width: Float, height: Float, radius: Float, color: Color2, drawScope: DrawSurface) {
            // The corner radius is capped at half the shorter side, so a radius of 40 on a 24-high
            // rect becomes 12 and the ends stay fully round. The position, size and both radii are
            // each packed into one long with pack before the fill call.
            val corner = min(radius, min(width / 2, height / 2))
            drawScope.fillRoundRect(
                color,
                pack(left, top),
                pack(width, height),
                pack(corner, corner),
            )
        }

        /**
         * Builds a tapering shape: a 16-wide top edge centred on topCenterX at topY narrows to a
         * 6-wide bottom shifted by sideDx. The bottom always sits at y = -1 whatever topY is, so
         * topY -30 gives a 29-unit height. The quad control point at y = 2 bows that bottom edge
         * downward.
         */
        fun DrawSurface.drawWedge(color: Color2, topCenterX: Float, sideDx: Float, topY: Float) {
            val path = PathFactory.create().apply {
                moveTo(topCenterX - 8f, topY)
                lineTo(8f + topCenterX, topY)
                lineTo(topCenterX + 3f + sideDx, -1f)
                quadTo(topCenterX + sideDx, 2f, topCenterX - 3f + sideDx, -1f)
                close()
            }
            drawPath(path, color)
        }

        /**
         * Uses three nested save scopes. The outer one moves to (x, y) and rotates by heading. The
         * middle one stretches by 1 + squash and 1 - 0.35·squash in that rotated frame, so the
         * stretch follows the heading; squash 0.42 gives 1.42 by about 0.853. The inner one
         * rotates by spin minus heading, which cancels the heading so spin acts in the unrotated
         * frame, then scales evenly. The glow, the filled and stroked flare and the highlight
         * stroke are all centred on the inner origin. The finally blocks restore in reverse order.
         */
        fun DrawSurface.drawTransformed(
            x: Float,
            y: Float,
            spin: Float,
            scale: Float,
            heading: Float,
            squash: Float,
        ) {
            val outerContext = drawContext
            val outerSize = outerContext.size
            outerContext.canvas.save()
            try {
                val outer = outerContext.transform
                outer.translate(x, y)
                if (heading != 0f) {
                    outer.rotate(0L, heading)
                }
                val stretchX = 1f + squash
                val stretchY = 1f - 0.35f * squash
                val middleContext = drawContext
                val middleSize = middleContext.size
                middleContext.canvas.save()
                try {
                    val middle = middleContext.transform
                    middle.translate(0f, 0f)
                    if (stretchX != 1f || stretchY != 1f) {
                        middle.scale(stretchX, stretchY, 0L)
                    }
                    // Undoing heading here means the stretch axis and the drawn orientation can be
                    // set separately by the caller.
                    val turn = -heading + spin
                    val innerContext = drawContext
                    val innerSize = innerContext.size
                    innerContext.canvas.save()
                    try {
                        val inner = innerContext.transform
                        inner.translate(0f, 0f)
                        if (turn != 0f) {
                            inner.rotate(0L, turn)
                        }
                        if (scale != 1f) {
                            inner.scale(scale, scale, 0L)
                        }
                        // Alpha falls from 0.8 through 0.3 to 0 at the outer stop, so the
                        // radius-36 glow fades fully out at its rim.
                        val glowStops = arrayOf(
                            Pair(0.0f, Colors.colorOf(0xFFFFD66B).withAlpha(0.8f)),
                            Pair(0.45f, Colors.colorOf(0xFFFFB524).withAlpha(0.3f)),
                            Pair(1.0f, Colors.colorOf(0xFFFFA000).withAlpha(0.0f)),
                        )
                        drawCircleBrush(a_2.p(glowStops, 0L, 36.0f), 36.0f, 0L)
                        val flare = PathIcons.flare
                        drawPathBrush(
                            flare.value,
                            a_2.r(listOf(Colors.colorOf(0xFFFFE68F), Colors.colorOf(0xFFFFAE1A)), -15.5f, 12.6f),
                        )
                        drawPath(flare.value, Colors.colorOf(0xFFF29A0C), style = stroke(3.4f))
                        drawSegment(-3.0f, -9.0f, -6.5f, -2.0f, 2.4f, Color2.white.withAlpha(0.75f), this)
                    } finally {
                        innerContext.canvas.restore()
                        innerContext.size = innerSize
                    }
                } finally {
                    middleContext.canvas.restore()
                    middleContext.size = middleSize
                }
            } finally {
                outerContext.canvas.restore()
                outerContext.size = outerSize
            }
        }

        /**
         * cos(angle) squeezes the disc horizontally, so it narrows to nothing at ±π/2 and flips
         * mirror-wise once the cosine turns negative. Below a magnitude of 0.01 the disc is
         * skipped rather than drawn as a near-zero-width scale. The outline colour and its alpha
         * switch with isNightMode.
         */
        fun DrawSurface.drawSunMoon(angle: Float, isNightMode: Boolean) {
            val pulseColor = (if (isNightMode) Color2.nightTone else Colors.colorOf(0xFF1B1D21))
                .withAlpha(if (isNightMode) 0.35f else 0.22f)
            val poleColor = Colors.colorOf(if (isNightMode) 0xFFE4DAD2 else 0xFFEEE6E0)
            val depthWave = cos(angle)
            if (abs(depthWave) > 0.01f) {
                val context = drawContext
                val savedSize = context.size
                context.canvas.save()
                try {
                    val transform = context.transform
                    transform.translate(0f, 0f)
                    if (depthWave != 1f) {
                        transform.scale(depthWave, 1f, 0L)
                    }
                    val disc = PathIcons.disc
                    drawPath(disc.value, pulseColor, style = stroke(11.5f))
                    drawPath(disc.value, Color2.white, style = stroke(6.5f))
                } finally {
                    context.canvas.restore()
                    context.size = savedSize
                }
            }
            // Slides the body sideways as the disc turns edge-on.
            val offsetX = cos(angle) * -41f + 41f
            val context = drawContext
            val savedSize = context.size
            context.canvas.save()
            try {
                context.transform.translate(offsetX, 0f)
                val upper = PathIcons.upperShape
                val white = Color2.white
                drawPath(upper.value, white)
                drawPath(upper.value, pulseColor, style = stroke(2.5f))
                val lower = PathIcons.lowerShape
                drawPath(lower.value, white)
                drawPath(lower.value, pulseColor, style = stroke(2.5f))
                // The sign of the same cosine picks which face mark is drawn, so the mark swaps at
                // the moment the disc turns edge-on.
                drawPath(
                    if (depthWave >= 0f) PathIcons.frontMark.value else PathIcons.backMark.value,
                    poleColor,
                    style = stroke(5f),
                )
                val outline = SceneColors.outline
                drawPath(PathIcons.detail.value, outline, style = stroke(2.4f))
                // The oval is filled and then stroked with the same geometry, so the outline sits
                // exactly on the fill's edge.
                drawOval(this, SceneColors.fill, -41f, -20f, 26f, 5.5f, SolidFill)
                drawOval(this, outline, -41f, -20f, 26f, 5.5f, stroke(2.4f))
            } finally {
                context.canvas.restore()
                context.size = savedSize
            }
        }

        /**
         * Draw order decides what overlaps, because each later shape covers the earlier ones. The
         * first pair of wedges sits behind the shell, the inner rect is inset 14 units from the
         * outer one (-150 to -136, width 296 to 268), and the lower bands and second wedge pair go
         * on top. drawOver calls this already translated and scaled by 0.72.
         */
        fun DrawSurface.drawBody(isDark: Boolean) {
            val body = Colors.colorOf(if (isDark) 0xFF2B2C31 else 0xFFF3D6C6)
            val edge = Colors.colorOf(if (isDark) 0xFF1F2024 else 0xFFE6BCA6)
            val trim = Colors.colorOf(if (isDark) 0xFF393A40 else 0xFFFCE9DF)
            val metal = Colors.colorOf(if (isDark) 0xFF6A4630 else 0xFFC68B63)

            drawWedge(metal, -84f, -3f, -30f)
            drawWedge(metal, 76f, 3f, -30f)
            drawRoundRect(-150f, -184f, 296f, 164f, 64f, edge, this)
            drawRoundRect(-136f, -174f, 268f, 134f, 56f, body, this)
            drawOval(this, trim.withAlpha(0.7f), -24f, -160f, 92f, 11f, SolidFill)
            drawRoundRect(-146f, -82f, 288f, 60f, 26f, body, this)
            drawRoundRect(-146f, -46f, 288f, 24f, 12f, edge.withAlpha(0.7f), this)

            drawWedge(metal, -122f, -9f, -26f)
            drawWedge(metal, 116f, 9f, -26f)

            drawSpokes(body, edge, this, trim, -170f)
            drawSpokes(body, edge, this, trim, 110f)
        }

        /**
         * centerX is used as the left edge of both rectangles, while the oval is centred at
         * centerX + 30, the middle of their 60-unit width. The darker rect covers only the bottom
         * 42 units of the taller one.
         */
        fun drawSpokes(
            fill: Color2,
            shadow: Color2,
            drawScope: DrawSurface,
            accent: Color2,
            centerX: Float,
        ) {
            drawRoundRect(centerX, -128f, 60f, 108f, 29f, fill, drawScope)
            drawRoundRect(centerX, -62f, 60f, 42f, 18f, shadow.withAlpha(0.55f), drawScope)
            drawOval(drawScope, accent, centerX + 30, -113f, 22f, 11f, SolidFill)
        }

        // Cubic curve up to 0.72, then a straight glide from the curve's end toward the target.
        fun blendCurve(
            start: PackedPoint,
            c1: PackedPoint,
            c2: PackedPoint,
            end: PackedPoint,
            blended: PackedPoint,
            t: Float,
        ): PackedPoint {
            // Below 0.72 the cubic Bernstein weights are applied to progress rescaled to 0..1.
            // Because the cubic ends exactly at end and the glide starts there, the path is
            // continuous at 0.72. The glide then reaches blended at t = 1; t = 0.86 gives the
            // halfway point, since 0.14 / 0.28 = 0.5.
            if (t <= 0.72f) {
                val progress = t / 0.72f
                val inv = 1 - progress
                val weight = 3 * inv
                return start * (inv * inv * inv) + c1 * (inv * weight * progress) +
                    c2 * (weight * progress * progress) + end * (progress * progress * progress)
            }
            return end + (blended - end) * ((t - 0.72f) / 0.28f)
        }
    }

    /**
     * sway completes one sine cycle per period and swayTight completes two; the keyframed channels
     * add poses on top. With every channel at 0, frontArm is just 10 + 2·sway, and a full lean
     * raises it to 57 + 2·sway. Anticipation 1 takes 0.015 off scaleY and adds 0.01 to scaleX, on
     * top of the stretch from PathOriginCarrier.
     */
    fun frameAt(t: Float): ApiClient3 {
        val origin = PathOriginCarrier(t, period)
        val bounds = computeParams(t)
        val sway = sin(6.2831855f * t / period)
        val swayTight = sin(12.566371f * t / period)
        // The sine factor starts from zero at t = 4.2, and the trapezoid envelope bounds the short
        // shiver it adds to scaleY.
        val stripAlpha = trapezoid(t, 4.2f, 4.68f, 0.08f) * sin((t - 4.2f) * 26.389378f)
        val lean = bounds.lean
        val flight = bounds.flight
        val frontArm = sway * 2 + (5 * flight + (47 * lean + 10))
        val anticipation = bounds.anticipation
        val landing = bounds.landing
        val press = bounds.press
        val backArm = 4 * landing + (5 * anticipation + -4) - 6 * flight - 8 * press
        val launch = bounds.launch
        val landingLean = 1.5f * landing
        val torsoRotation = 3 * lean + (0.6f * anticipation + -2 - launch * 0.8f + landingLean) - press * 2
        val tilt = 2 * lean
        val crouch = anticipation * 0.8f + landingLean
        val scaleY = stripAlpha * 0.012f + (origin.stretchY - 0.015f * anticipation - 0.025f * landing)
        val scaleX = 0.018f * landing + (0.01f * anticipation + origin.stretchX)
        val flip = bounds.flip
        val headAngle = HashHelper.blend(1f, flip, 3 * swayTight, 64 - 142 * flip)
        // flipStart reaches 1 once flip hits 0.4 and then stays clamped there; flip 0.2 gives 0.5.
        val flipStart = clamp01(flip * 2.5f)
        val tuck = bounds.tuck
        // A keyframed settle peak of 1 becomes 0.55 here.
        val settle = bounds.settle * 0.55f
        val glow = proximityFactor(t, 2.62f, 7.5f)
        return ApiClient3(
            torsoRotation = torsoRotation,
            crouch = crouch,
            scaleX = scaleX,
            scaleY = scaleY,
            frontArm = frontArm,
            backArm = backArm,
            tilt = tilt,
            headAngle = headAngle,
            frontLeg = 55 * lean + (14 * landing + (25 * anticipation + -100 - 55 * launch)),
            backLeg = 40 - 52 * flip,
            kneeBend = 50 - anticipation * 20 - launch * 25 - 20 * landing - 25 * lean,
            glow = glow,
            holdAmount = bounds.hold,
            eyeOpen = 1 - tuck,
            tuckAmount = tuck,
            settleAmount = settle,
            flipStart = flipStart,
            flipAmount = flip,
        )
    }

    /**
     * Both samples are wrapped into one period, so near the start of the loop the lagged pose
     * comes from the end of the previous cycle. With period 9, t = 0.02 pairs with 8.96.
     */
    fun interpolatedFrame(t: Float): ApiClient3 =
        blendPoses(frameAt(floorMod(t, period)), frameAt(floorMod(t - 0.06f, period)))

    /**
     * The base placement is (150 + stageOffset + 0.72·offsetX, 262 + 0.72·offsetY) with uniform
     * scale 0.72, and only the translation part of placement is kept. The chain then applies tilt,
     * shifts up by 48 minus crouch, and applies torso rotation. Next it scales the first two
     * coefficients by scaleX and the next two by scaleY, shifts back down 48 so the squash pivots
     * 48 units above the base, and finally moves to the joint pivot and rotates by the joint
     * angle. The returned angle is the sum of all three rotations, and draw uses it to cancel
     * them.
     */
    fun getPoint(state: ApiClient3, index: Int): Pair<PackedTransform, Float> {
        val joint = limbPivot(state, index).second
        val pivotX = joint.pivot.x
        val pivotY = joint.pivot.y
        val jointAngle = joint.angle
        val torsoRotation = state.torsoRotation
        val tilt = state.tilt
        val totalRotation = jointAngle + torsoRotation + tilt
        val baseX = 150 + stageOffset
        val originX = state.offsetX * 0.72f + baseX
        val originY = state.offsetY * 0.72f + 262
        val placement = PackedTransform.translation(originX, originY)
        val body = PackedTransform(0.72f, 0f, 0f, 0.72f, placement.e, placement.f)
            .then(PackedTransform.rotation(tilt))
            .then(PackedTransform.translation(0f, -48 + state.crouch))
            .then(PackedTransform.rotation(torsoRotation))
        val scaleX = state.scaleX
        val scaleY = state.scaleY
        // The translation terms e and f are kept unscaled, so the non-uniform scale does not move
        // the body origin.
        val limb = PackedTransform(body.a * scaleX, body.b * scaleX, body.c * scaleY, body.d * scaleY, body.e, body.f)
            .then(PackedTransform.translation(0f, 48f))
            .then(PackedTransform.translation(pivotX, pivotY))
            .then(PackedTransform.rotation(jointAngle))
        return Pair(limb, totalRotation)
    }

    fun pointAt(t: Float): PackedPoint =
        getPoint(interpolatedFrame(t), 1).first.transformPoint(0f, 0f) - PackedPoint(pack(0f, 20f))

    fun getPathPoint(t: Float): IconTransformFactory {
        // Inside the open window 0.9..1.78 the object flies: x and y move linearly between the two
        // lazy endpoints, and y also subtracts the lift (1 - p)·296·p. The lift is 0 at both ends
        // and peaks at 74 when p = 0.5, that is at t = 1.34, where the rotation is 180.
        if (t > 0.9f && t < 1.78f) {
            val progress = (t - 0.9f) / 0.88f
            val start = startPoint.value as PackedPoint
            val end = endPoint.value as PackedPoint
            val x = (end.x - start.x) * progress + start.x
            val y = (end.y - start.y) * progress + start.y - (1 - progress) * (296.0f * progress)
            return IconTransformFactory(x, y, 360 * progress, true)
        }

        val pos = pointAt(t)
        // phase measures the time since the 1.78 landing, wrapping past the loop start by adding
        // period. For t below 0.9 the phase is at least 7.22, so the recoil is practically zero.
        val phase = if (t >= 1.78f) t - 1.78f else t + period - 1.78f
        // This is a damped oscillation that starts at 0 and keeps about 1% of its envelope after
        // one time unit, since exp(-4.5) is about 0.011.
        val recoil = 18 * exp(-4.5f * phase) * sin(15 * phase)
        val angle = 8 * computeParams(floorMod(t, period)).anticipation + recoil
        return IconTransformFactory(pos.x, pos.y, angle, false)
    }

    fun easeAngle(t: Float): Float {
        val progress = clamp01(computeParams(floorMod(t, period)).flip)
        // This is a cubic ease-in-out on the clamped flip channel. Both branches give 0.5 at
        // progress 0.5, so the curve is continuous, and progress 0.25 gives 0.0625. The result is
        // scaled to the range 0..π radians.
        val eased = if (progress < 0.5f) {
            4 * progress * progress * progress
        } else {
            1 - (-2 * progress + 2f).pow(3) / 2f
        }
        return eased * 3.1415927f
    }

    fun computeWave(t: Float): Float {
        val bounds = computeParams(t)
        // The bob runs two cycles per period, and a full flip suppresses it. A full press pulls
        // the result down by 30, while pop adds up to 7.
        val bob = 3 * sin(t * 12.566371f / period)
        val wave = (1 - bounds.flip) * bob - 30 * bounds.press
        return 7 * bounds.pop + wave
    }

    override fun sceneFrame(progress: Float, colors: ColorScheme): SceneFrame {
        val wave = computeWave(progress)
        val flipAngle = easeAngle(progress)
        return SceneFrame(
            FigurePainter(wave, flipAngle, colors),
            6 * sin(37.699112f * progress / period) + (wave * 0.4f + 118),
            OverlayPainter(progress),
        )
    }

    override fun getScale(): Float = 0.84f

    override fun draw(drawScope: DrawSurface, progress: Float, colors: ColorScheme) {
        // 40 samples are built even though only indices 0..36 are drawn, because the velocity
        // stencil below reads up to index + 3, which is 39. The lags step by 0.0375 from 0 to
        // 1.4625.
        val segments = 36f
        val step = 1.35f / segments
        val samples = (0..39).map { index ->
            val lag = index * step
            val time = floorMod(progress - lag, 9.0f)
            val (transform, rotation) = instance.getPoint(instance.interpolatedFrame(time), -1)
            // Rotating by the wave minus the summed joint rotation cancels the limb's angles, so
            // each sample frame turns only with the wave.
            val adjusted = transform.then(PackedTransform.rotation(instance.computeWave(time) + -rotation))
            val flipAngle = instance.easeAngle(time)
            // buttX runs from -41 when the flip angle is 0 to 41 when it is π.
            val buttX = cos(flipAngle) * -41.0f
            val glint = computeParams(time).press
            GlowSample(lag, time, adjusted, buttX, glint)
        }

        val glowColor = if (colors.isDark) Colors.colorOf(0xFFFFECE0).withAlpha(0.3f) else Color2.white.withAlpha(0.88f)
        listOf(
            floatArrayOf(-12f, -24f, 0f, 0.8f),
            floatArrayOf(0f, -26f, 2.1f, 1f),
            floatArrayOf(12f, -24f, 4.3f, 0.75f),
        ).forEach { offsets ->
            val (spanX, spanY, phaseShift, weight) = offsets
            // These are the scene positions of one strand's anchor at each lagged time, with index
            // 0 the newest.
            val upper = samples.map { sample -> sample.transform.transformPoint(sample.buttX + spanX, spanY) }

            // Pushes each point along its velocity and lets it rise and wobble with age.
            val lower = ArrayList<PackedPoint>(37)
            val speeds = FloatArray(37)
            for (index in 0..36) {
                val lag = samples[index].phaseFactor
                val left = max(0, index - 2)
                val right = index + 3
                // Subtracting the older, higher-index point from the newer one and dividing by the
                // elapsed lag gives a forward velocity. Index 0 spans 3 steps (0.1125), and from
                // index 2 on it spans 5 steps (0.1875).
                val neighboring = (upper[left] - upper[right]) / ((right - left) * step)
                // This factor is 0 at lag 0 and tends to 0.0875; at lag 0.25 it is about 0.055.
                // Newer points therefore barely follow their velocity, while older ones are flung
                // forward along it.
                val coneFade = (1f - exp(-lag / 0.25f)) * 0.0875f
                // The wobble amplitude grows from 1 at lag 0 to about 9.1 at lag 1.35.
                val orbit = (6 * lag + 1f) * sin(samples[index].modelTime * 18.849556f / period + (6.5f * lag + phaseShift))
                val x = neighboring.x * coneFade + upper[index].x + orbit
                // The rise is 14·lag² + 30·lag, so the oldest drawn point at lag 1.35 sits about
                // 66 units higher.
                val y = neighboring.y * coneFade + upper[index].y - (14 * lag * lag + 30 * lag)
                lower.add(PackedPoint(pack(x, y)))
                speeds[index] = neighboring.distance()
            }

            val smoothed = ArrayList<PackedPoint>(37)
            for (index in 0 until 37) {
                // The half-width of the box average grows with age: 1 at index 0, 3 at index 18,
                // and 5 at index 36. Windows are clipped to 0..36, and count is never 0.
                val window = (index * 4.0f / segments).roundToInt() + 1
                val start = max(0, index - window)
                val end = min(36, window + index)
                var sx = 0f
                var sy = 0f
                var count = 0
                for (i in start..end) {
                    sx += lower[i].x
                    sy += lower[i].y
                    count++
                }
                val total = count.toFloat()
                smoothed.add(PackedPoint(pack(sx / total, sy / total)))
            }

            val rightCurve = ArrayList<PackedPoint>(37)
            val leftCurve = ArrayList<PackedPoint>(37)
            for (index in 0..36) {
                // Speeds of 56 or below keep the full width, and the width reaches 0 at speed 216,
                // so fast motion thins the ribbon.
                val width = (1.35f - speeds[index] / 160.0f).coerceIn(0f, 1f)
                val along = index / segments
                // The thickness is 0 at both ends and peaks near along = 0.25, at about
                // 4.9·weight.
                val thickness = 12 * weight * along.pow(0.4f) * (1f - along).pow(1.2f)
                // A full press narrows the ribbon to 30% of its width.
                val halfWidth = (1f - samples[index].glint * 0.7f) * thickness * width / 2
                val previous = smoothed[max(0, index - 1)]
                val next = smoothed[min(36, index + 1)]
                val tangentX = next.x - previous.x
                val tangentY = next.y - previous.y
                // Falling back to 1 avoids dividing by zero when the neighbours coincide; the
                // offset is then zero, because both tangent parts are zero.
                val normal = hypot(tangentX, tangentY).takeIf { it > 0f } ?: 1.0f
                val offset = PackedPoint(pack(-tangentY / normal * halfWidth, tangentX / normal * halfWidth))
                rightCurve.add(smoothed[index] + offset)
                leftCurve.add(smoothed[index] - offset)
            }
            // Reversing the left side before adding the right gives one closed outline: back along
            // one edge and forward along the other.
            drawScope.drawPath(polygonPath(leftCurve.reversed() + rightCurve), glowColor)
        }

        val currentPath = getPathPoint(progress)
        // The second sample is 1/120 of a time unit earlier, so multiplying the distance by 120
        // gives speed per time unit. A 5-unit step, for example, means speed 600.
        val previousPath = getPathPoint(progress - 0.008333334f)
        val px = currentPath.x
        val dx = px - previousPath.x
        val py = currentPath.y
        val dy = py - previousPath.y
        val distance = hypot(dx, dy)
        val fps = 120f
        val speed = distance * fps
        var swayAngle = atan2(dy, dx) * 180.0f / 3.1415927f
        val butt = currentPath.flipping
        // The trail alpha is 0 up to speed 120 and reaches its cap of 0.42 at speed 498; it is
        // always 0 while the object is not flipping.
        var buttAlpha = if (butt) ((speed - fps) / 900).coerceIn(0f, 0.42f) else 0f

        if (butt && buttAlpha > 0.02f) {
            val history = (0..6).map { instance.getPathPoint(progress - it * 0.014f) }
            // Index 0 is always kept. The trail needs at least three points so the end tangents
            // come from distinct neighbours.
            val trail = history.filterIndexed { index, point -> point.flipping || index == 0 }
            if (trail.size > 2) {
                val outer = ArrayList<PackedPoint>(trail.size)
                val inner = ArrayList<PackedPoint>(trail.size)
                trail.forEachIndexed { index, point ->
                    val before = trail[max(0, index - 1)]
                    val after = trail[min(trail.size - 1, index + 1)]
                    val rise = after.y - before.y
                    val length = hypot(after.x - before.x, rise).takeIf { it > 0f } ?: 1.0f
                    // The width tapers from 9 at the newest point to 9/n at the oldest.
                    val width = (1 - index.toFloat() / trail.size) * 9
                    val normalY = (after.x - before.x) / length * width
                    val offset = PackedPoint(pack(-rise / length * width, normalY))
                    outer.add(PackedPoint(pack(point.x, point.y)) + offset)
                    inner.add(PackedPoint(pack(point.x, point.y)) - offset)
                }
                drawScope.drawPath(
                    polygonPath(inner.reversed() + outer),
                    SceneColors.accent.withAlpha(0.5f * buttAlpha / 0.42f),
                )
            }
        }

        val landing = progress - 1.78f
        // Just after landing, a damped cosine starts at 0.16 and decays by exp(-9·landing), and it
        // is cut off after 0.35.
        val phasePulse = if (landing > 0f && landing < 0.35f) {
            val envelope = exp(-9 * landing) * 0.16f
            cos(18 * landing) * envelope
        } else {
            0f
        }
        val pulse = sin(37.699112f * progress / period) * 0.07f + 1
        // When not flipping, the heading is forced to 90 and the negated pulse becomes the squash.
        // A squash of -0.16 gives a stretch of 0.84 along the heading and 1.056 across it.
        if (!butt) {
            swayAngle = 90f
            buttAlpha = -phasePulse
        }
        drawScope.drawTransformed(currentPath.x, currentPath.y, currentPath.rotation, pulse, swayAngle, buttAlpha)

        // Raising the positive part of each sine to the sixth power turns it into short peaks. The
        // three rings peak 4, 5 and 7 times per period at radii 25, 29 and 33 around the object,
        // and they circle it once per period.
        for ((ring, frequency, phase) in listOf(Triple(0, 4, 0.0f), Triple(1, 5, 2.0f), Triple(2, 7, 4.1f))) {
            val intensity = max(0.0f, sin(frequency * 6.2831855f * progress / period + phase)).pow(6)
            if (!(intensity < 0.02f)) {
                val radius = ring * 4 + 25.0f
                val angle = 6.2831855f * progress / period + phase * 1.7f
                val sparkleX = cos(angle) * radius + px
                val sparkleY = radius * sin(angle) + py
                // Sparkle scale ranges from 0.45 to 1.05 with intensity, and peaks below 0.02 are
                // skipped.
                val size = 0.6f * intensity + 0.45f
                val context = drawScope.drawContext
                val savedSize = context.size
                context.canvas.save()
                try {
                    val transform = context.transform
                    transform.translate(sparkleX, sparkleY)
                    if (size != 1f) {
                        transform.scale(size, size, 0L)
                    }
                    drawScope.drawPath(PathIcons.sparkle.value, SceneColors.accent.withAlpha(intensity))
                } finally {
                    context.canvas.restore()
                    context.size = savedSize
                }
            }
        }

        val begin = getPathPoint(progress)
        val beginY = begin.y
        val beginX = begin.x
        val firstFade = fadeIn(progress, 1.78f, 0.3f)
        val firstWiggle = interpolateKeyframes(progress, keyframe(2.25f, 1.0f), keyframe(2.55f, 0.0f)) * firstFade
        val lowY = 2 + beginY
        // The six points are offsets from the object's current position, so this squiggle travels
        // with it.
        val firstMarks = floatArrayOf(
            16 + beginX, beginY - 20, 20 + beginX, beginY - 30, 24 + beginX, beginY - 10,
            34 + beginX, beginY - 15, 26 + beginX, lowY, beginX + 36, lowY,
        )
        drawSquiggle(drawScope, firstMarks, clamp01(firstWiggle), firstWiggle * 0.4f + 0.6f, beginX + 18, beginY - 8)

        val secondFade = fadeIn(progress, 3.95f, 0.35f)
        val secondWiggle = interpolateKeyframes(progress, keyframe(4.75f, 1.0f), keyframe(5.05f, 0.0f)) * secondFade
        // The second squiggle is fixed 62 units right of the stage base, around y = 52.
        val markX = 150 + stageOffset + 62
        drawSquiggle(
            drawScope,
            floatArrayOf(
                markX - 18, 52.0f, markX - 14, 52.0f - 12, markX - 4, 4 + 52.0f,
                4 + markX, 52.0f - 6, markX + 6, 14 + 52.0f, 18 + markX, 10 + 52.0f,
            ),
            clamp01(secondWiggle),
            secondWiggle * 0.4f + 0.6f,
            markX - 6,
            8 + 52.0f,
        )
    }

    override fun poseAt(progress: Float): ApiClient3 {
        val bounds = computeParams(progress)
        val path = getPathPoint(progress)
        // The gaze offsets are measured from a fixed point 10 right of the stage base at y
        // 146.79999. Each offset is divided by 6, clamped (dx to -6..11, dy to -11..7), and
        // weighted by flight, so it only follows the object in the air. A dx of 90 gives 15, which
        // clamps to 11.
        val dx = path.x - (150 + stageOffset + 10)
        val dy = path.y - 146.79999f
        // This is the angular speed of the front arm over the last 0.03; the base pose below is
        // taken at the unwrapped progress.
        val swingSpeed = (frameAt(floorMod(progress, period)).frontArm -
            frameAt(floorMod(progress - 0.03f, period)).frontArm) / 0.03f
        val base = frameAt(progress)
        val gaze = HashHelper.combine(5f, bounds.lean, 2f, 1f - bounds.flight)
        val lookX = gaze + (dx / 6).coerceIn(-6f, 11f) * bounds.flight
        val lookY = (dy / 6).coerceIn(-11f, 7f) * bounds.flight
        val bob = 2 * bounds.flip
        return base.copy(
            lookX = lookX,
            lookY = HashHelper.blend(1f, bounds.press, bob, lookY),
            stretch = (abs(swingSpeed) / 700).coerceIn(0f, 0.18f) + 1,
        )
    }

    override fun drawOver(drawScope: DrawSurface, progress: Float, colors: ColorScheme) {
        val headX = 150 + stageOffset
        // The background oval is drawn first, so the body painted afterwards covers it.
        drawOval(drawScope, colors.background, headX, 264.0f, 128.0f, 9.0f, SolidFill)
        val context = drawScope.drawContext
        val savedSize = context.size
        context.canvas.save()
        try {
            val transform = context.transform
            // This uses the same base point and 0.72 scale as the placement in getPoint, so limb
            // positions line up with the body.
            transform.translate(headX, 262.0f)
            transform.scale(0.72f, 0.72f, 0L)
            drawScope.drawBody(colors.isDark)
        } finally {
            context.canvas.restore()
            context.size = savedSize
        }

        val trailBase = getPoint(interpolatedFrame(progress), 1).first.transformPoint(0f, 0f)
        val trailBasePrev = getPoint(interpolatedFrame(progress - 0.004166667f), 1).first.transformPoint(0f, 0f)
        // The limb speed is measured over 1/240 of a time unit. Visibility is 0 below a speed of
        // 260 and reaches 1 at 680.
        val visibility = clamp01(((trailBase - trailBasePrev).distance() / 0.004166667f - 260.0f) / 420.0f)
        if (visibility < 0.02f) return

        val head = listOf(trailBase, trailBasePrev)
        val older = (2..9).map { index ->
            val sampleTime = progress - index * 0.004166667f
            instance.getPoint(instance.interpolatedFrame(sampleTime), 1).first.transformPoint(0f, 0f)
        }
        // trail holds 10 points spaced 1/240 apart, newest first.
        val trail = head + older
        val layerCanvas = drawScope.drawContext.canvas
        val bounds = layerBounds
        val paint = Colors.newPaint()
        paint.setAlpha(0.85f * visibility)
        // Drawing the circles into one layer with alpha 0.85·visibility makes the overlapping dots
        // blend as a single translucent shape rather than stacking alpha.
        layerCanvas.saveLayer(bounds, paint)
        // Index 0, the current point, is skipped, so the blur only covers where the limb has
        // already been.
        for (index in 1 until 10) {
            drawScope.drawCircle(
                colors.primary,
                HashHelper.combine(visibility, 0.45f, 0.55f, (1 - index / 10.0f) * 13.0f),
                trail[index].packedValue,
            )
        }
        // This restore balances the saveLayer above.
        drawScope.drawContext.canvas.restore()
    }
}
