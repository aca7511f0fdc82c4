/*
 * Draws an animated mascot (body, arms, hands, feet, face and an optional held item) onto a
 * DrawScope from an ApiClient3 state and a ColorScheme. drawMascot is the entry point. It samples
 * a projected body outline with bodyOutline, finds each shoulder on that outline in armLayout,
 * bends each arm as an offset Bezier in buildArm and joins the arms to the body with addArmJoints.
 * It then paints the outline, fill, held-item and front-arm passes in that order. Every 2D point
 * travels as a Long, with the float bits of x in the high 32 bits and y in the low 32 bits. Most
 * helpers save the canvas and restore it in a finally block so their transforms stay local.
 */
package app.drawing

import app.remote.mapping.SaveSeasonContinuation
import app.helpers.HashHelper
import app.log.MiscUtils

import kotlin.Lazy
import kotlin.Pair
import kotlin.Triple
import kotlin.jvm.functions.Function1

/**
 * Holds no mutable state apart from two read-only vals. All per-frame data arrives through
 * parameters, chiefly the ApiClient3 state.
 */
object GaugeRenderer {

    /**
     * Ink for the eye glow, eye rim and closed-eye strokes in drawFace, faded there by openness or
     * blink.
     */
    val inkColor: Long = ColorTokens.surfaceColor

    // Layer bounds used when an arm is drawn with partial opacity.
    val armLayerBounds = Cache(-600f, -800f, 900f, 600f)

    // Finds the shoulder on the given side (-1 left, 1 right) where the body outline
    // crosses the shoulder height, then builds that arm from it.
    fun armLayout(state: ApiClient3, side: Int): Pair<Bounds, PathOutline> {
        // Uses the same state-driven shape that drawMascot draws, but samples it at 120 points
        // instead of 180.
        val params = SpinParams(state)
        val outline: ArrayList<PackedPoint> = bodyOutline(params, 120)

        val direction = side.toFloat()
        // Falls back to 104 units out on the requested side if no outline edge crosses the
        // shoulder height. found records whether a crossing has replaced that value.
        var shoulderX = 104f * direction
        // Projects a point at 82% of that width and height 26. Its low 32 bits give the shoulder
        // height used by the crossing test, and its high 32 bits give the anchor x used below.
        val anchor = params.project(shoulderX * 0.82f, 26f, 0f)
        val shoulderY = java.lang.Float.intBitsToFloat((anchor and 0xffffffffL).toInt())
        val size = outline.size
        var index = 0
        var found = 0
        // Tests each edge from a point to the next, wrapping the last point back to the first so
        // the closing edge is checked too. An empty outline skips the loop.
        while (index < size) {
            val current = outline[index].packed
            index++
            val next = outline[index % outline.size].packed
            val currentYBits = (current and 0xffffffffL).toInt()
            val currentDy = java.lang.Float.intBitsToFloat(currentYBits) - shoulderY
            val nextYBits = (next and 0xffffffffL).toInt()
            // The edge crosses the shoulder height: interpolate its x and keep the outermost one.
            if ((java.lang.Float.intBitsToFloat(nextYBits) - shoulderY) * currentDy <= 0f && java.lang.Float.intBitsToFloat(
                    currentYBits
                ) != java.lang.Float.intBitsToFloat(nextYBits)
            ) {
                val currentXBits = (current shr 32).toInt()
                val currentX = java.lang.Float.intBitsToFloat(currentXBits)
                val dx =
                    java.lang.Float.intBitsToFloat((next shr 32).toInt()) - java.lang.Float.intBitsToFloat(
                        currentXBits
                    )
                // Interpolates x where the edge meets shoulderY. For example, current y 10, next y
                // 30 and shoulderY 20 put the crossing halfway between the two x values.
                val crossingX = (shoulderY - java.lang.Float.intBitsToFloat(currentYBits)) * dx / (java.lang.Float.intBitsToFloat(
                    nextYBits
                ) - java.lang.Float.intBitsToFloat(currentYBits)) + currentX
                // Multiplying by direction makes "outermost" mean "largest" on both sides. On the
                // left (-1), a crossing at -110 beats one at -95.
                if (found == 0 || direction * crossingX > direction * shoulderX) {
                    shoulderX = crossingX
                    found = 1
                }
            }
        }
        val scale = params.scale
        val anchorX = java.lang.Float.intBitsToFloat((anchor shr 32).toInt())
        // The joint band spans shoulderY - 70*scale to shoulderY + 24*scale, and the projected
        // anchor x is stored alongside it.
        val bounds = Bounds(shoulderX, shoulderY, shoulderY - 70f * scale, scale * 24f + shoulderY, anchorX)
        // Only the left side reads a reach value. For the right arm reach is 0, so its shoulder
        // stays where the outline put it.
        val reach = MotionKt.clamp01(if (side < 0) state.leftReach else 0f)
        if (reach > 0f) {
            val left = bounds.left
            // Moves left toward anchorX - 32*direction in proportion to reach. With left -100,
            // anchorX -80, direction -1 and reach 0.5, it becomes (-48 + 100) * 0.5 - 100 = -74.
            bounds.left = (anchorX - 32f * direction - left) * reach + left
        }
        // Each side passes its own angle, swing and twist. The returned pair gives drawMascot both
        // the band for the joints and the outline for drawing.
        val arm = if (side < 0) {
            buildArm(-1, state.leftArmAngle, state.leftArmSwing, state.leftArmTwist, bounds)
        } else {
            buildArm(1, state.rightArmAngle, state.rightArmSwing, state.rightArmTwist, bounds)
        }
        return Pair(bounds, arm)
    }

    // Builds the arm as a cubic Bezier from the shoulder and offsets it on both sides
    // into two tapering edges of 31 points each.
    fun buildArm(side: Int, angle: Float, swing: Float, twist: Float, bounds: Bounds): PathOutline {
        val left = bounds.left
        val direction = side.toFloat()
        // The curve starts 30 units back from the shoulder x toward the other side, at the
        // shoulder height.
        val start = left - 30f * direction
        val startY = bounds.top

        // Swing is mirrored by side before twist is subtracted, and the resulting bend is limited
        // to ±130 degrees.
        val bend = (-side * swing - twist).coerceIn(-130f, 130f)
        // Unit direction of the arm: straight down (0, 1) rotated by angle degrees, so angle 90
        // gives about (-1, 0).
        val forward = rotate(0f, 1f, angle)

        val one = 1f

        // The arm length comes from MiscUtils.scaleDifference applied to the squared bend ratio;
        // for example, a bend of 65 gives a ratio of 0.25.
        val reach =
            MiscUtils.scaleDifference(Math.pow((Math.abs(bend) / 130f).toDouble(), 2.0).toFloat(),
                0.2f,
                one,
                60f
            )

        val forwardXBits = (forward shr 32).toInt()
        // The hand end sits 22 units outward and 6 down from the start, then reach further along
        // forward.
        val endX = start + direction * 22f + java.lang.Float.intBitsToFloat(forwardXBits) * reach
        val forwardYBits = (forward and 0xffffffffL).toInt()
        val endY = startY + 6f + java.lang.Float.intBitsToFloat(forwardYBits) * reach

        val forwardX = java.lang.Float.intBitsToFloat(forwardXBits)
        val forwardY = java.lang.Float.intBitsToFloat(forwardYBits)
        val half = 2f
        // The start and end tangents turn half the bend each way from forward. A bend of 60 turns
        // the start tangent -30 degrees and the end tangent +30 degrees, which is what curves the
        // arm.
        val startTangent = rotate(forwardX, forwardY, -bend / half)
        val endTangent = rotate(java.lang.Float.intBitsToFloat(forwardXBits), java.lang.Float.intBitsToFloat(forwardYBits), bend / half)
        // The control handles are 40% of the reach. Reach 50 puts control1 20 units from the start
        // along its tangent and control2 20 units back from the end.
        val handle = reach * 0.4f
        val control1X = start + java.lang.Float.intBitsToFloat((startTangent shr 32).toInt()) * handle
        val control1Y = startY + java.lang.Float.intBitsToFloat((startTangent and 0xffffffffL).toInt()) * handle
        val endTangentXBits = (endTangent shr 32).toInt()
        val control2X = endX - java.lang.Float.intBitsToFloat(endTangentXBits) * handle
        val endTangentYBits = (endTangent and 0xffffffffL).toInt()
        val control2Y = endY - java.lang.Float.intBitsToFloat(endTangentYBits) * handle
        val leftEdge = ArrayList<PackedPoint>(31)
        val rightEdge = ArrayList<PackedPoint>(31)
        var step = 0
        var three: Float
        // Samples 31 evenly spaced parameters t = 0, 1/30, ..., 1. The body runs before the step
        // == 30 check, so the end point is included.
        while (true) {
            val t = step.toFloat() / 30
            val u = one - t
            val u3 = u * u * u

            three = 3f
            val threeU = three * u
            val threeUU = threeU * u
            val threeUUT = threeUU * t
            val threeUTT = threeU * t * t
            val t3 = t * t * t
            // Standard cubic Bezier weights. At t = 0.5 each end point gets 0.125 and each control
            // point gets 0.375.
            val x = u3 * start + control1X * threeUUT + control2X * threeUTT + endX * t3
            val y = u3 * startY + control1Y * threeUUT + control2Y * threeUTT + endY * t3
            val sixUT = 6 * u * t
            // dx and dy are used only as the tangent direction, because they are divided by their
            // length below.
            val partialDx = HashHelper.accumulateDelta(control2X, control1X, sixUT, (control1X - start) * threeUU)
            val threeTT = three * t * t
            val dx = HashHelper.accumulateDelta(endX, control2X, threeTT, partialDx)
            val dy = HashHelper.accumulateDelta(endY, control2Y, threeTT, HashHelper.accumulateDelta(control2Y, control1Y, sixUT, (control1Y - startY) * threeUU))
            val tangentLength = Math.hypot(dx.toDouble(), dy.toDouble()).toFloat()
            var positiveLength: Float? = tangentLength
            // A zero or NaN length fails the > 0 test and falls back to 1. The normal then becomes
            // zero, so both edge points collapse onto the curve instead of dividing by zero.
            if (!(tangentLength > 0f)) positiveLength = null
            val length = positiveLength ?: 1f
            // Half width, tapering from the shoulder towards the hand.
            val halfWidth = (46f - Math.pow(t.toDouble(), 0.8f.toDouble()).toFloat() * 15f) / 2f
            // The half width falls from 23 at the shoulder (t = 0) to 15.5 at the hand (t = 1).
            // The normal is the tangent turned a quarter turn and scaled to that half width.
            val normalX = -dy / length * halfWidth
            val normalY = dx / length * halfWidth
            val leftXBits = java.lang.Float.floatToRawIntBits(x + normalX).toLong()
            // The left edge gets the curve point plus the normal, packed with x high and y low.
            // The right edge below gets the point minus the normal.
            val leftPoint = (java.lang.Float.floatToRawIntBits(y + normalY).toLong() and 0xffffffffL) or (leftXBits shl 32)
            leftEdge.add(PackedPoint(leftPoint))
            val rightPoint = (java.lang.Float.floatToRawIntBits(x - normalX).toLong() shl 32) or (java.lang.Float.floatToRawIntBits(
                y - normalY
            ).toLong() and 0xffffffffL)
            rightEdge.add(PackedPoint(rightPoint))
            if (step == 30) break
            step++
        }
        // three still holds 3 after the loop, so the tip sits 3 units past the curve end along the
        // end tangent.
        val tipX = endX + java.lang.Float.intBitsToFloat(endTangentXBits) * three
        val tipY = endY + java.lang.Float.intBitsToFloat(endTangentYBits) * three
        val tip = (java.lang.Float.floatToRawIntBits(tipX).toLong() shl 32) or (java.lang.Float.floatToRawIntBits(tipY).toLong() and 0xffffffffL)
        // atan2(-tx, ty) inverts rotate applied to (0, 1), so tipAngle is the rotation in degrees
        // that turns straight down into the end tangent. An unbent arm at angle 0 gives 0.
        val tipAngle = Math.atan2(
            -java.lang.Float.intBitsToFloat(endTangentXBits).toDouble(),
            java.lang.Float.intBitsToFloat(endTangentYBits).toDouble()
        ).toFloat() * 180f / 3.1415927f
        return PathOutline(
            leftEdge, rightEdge, tip, tipAngle
        )
    }

    /**
     * Draws eyes, closed-eye strokes and mouth in face-local coordinates. Open eyes fade by
     * openness and closed eyes by blink, so both are drawn mid-blink and cross-fade.
     */
    fun drawFace(scope: DrawScope, state: ApiClient3, colors: ColorScheme) {
        val rightEyeX = 42f
        val leftEyeX = -40f
        val blink = state.blink
        val mouthOpen = state.mouthOpen
        val frown = state.frown
        val smile = state.smile
        val eyeScaleX = state.eyeScaleX
        val squint = state.squint
        // When blink reaches 1, openness is 0 and the open-eye pass below is skipped by its 0.001
        // threshold.
        val openness = 1 - blink
        val isDark = colors.isDark
        val featureColor = colors.featureColor
        // Dark schemes get the stronger glow. With blink 0.5, a dark glow starts at alpha 0.4 and
        // its middle stop is 0.32.
        val glowAlpha = if (isDark) 0.8f else 0.55f

        val ink = GaugeRenderer.inkColor
        if (openness > 0.001f) {
            val pairs =
                arrayOf(Pair(leftEyeX, -166f), Pair(rightEyeX, -168f))

            for ((index, pair) in pairs.withIndex()) {
                val eyeX = pair.first
                val eyeY = pair.second
                val eyeScale = state.eyeScale
                val scaleX = eyeScale * eyeScaleX
                val scaleY = state.eyeScaleY * eyeScale

                // Each nesting level saves the canvas and records the size. Its finally block then
                // undoes exactly that level's transforms and clip, even if drawing throws.
                val eyeContext = scope.currentContext()
                val eyeSize = eyeContext.size()
                eyeContext.canvas()
                    .save()

                try {
                    val eyeTransform = eyeContext.transform as TransformScope

                    eyeTransform.translate(eyeX, eyeY)
                    if (scaleX != 1f || scaleY != 1f) {
                        eyeTransform.scale(scaleX, scaleY, 0L)
                    }
                    // Squinting tilts the lids of the two eyes in opposite directions.
                    val lidAngle = (if (index == 0) 1 else -1) * 13f * squint

                    val lidContext = scope.currentContext()
                    val lidSize = lidContext.size()
                    lidContext.canvas()
                        .save()

                    try {
                        val lidTransform = lidContext.transform as TransformScope
                        if (squint > 0.001f) {
                            // The clip is rotated and the rotation is then undone, so only the
                            // clip edge tilts while the eye stays upright. Squint 1 lowers the
                            // clip top from -24 to 3.
                            lidTransform.rotate(0L, lidAngle)
                            TransformScope.clipRect(lidTransform, -40f, -24f + 27f * squint, 40f, 60f, 16)
                            lidTransform.rotate(0L, -lidAngle)
                        }

                        val glowContext = scope.currentContext()
                        val glowSize = glowContext.size()
                        glowContext.canvas()
                            .save()

                        try {
                            val glowTransform = glowContext.transform as TransformScope
                            glowTransform.translate(0f, 0f)
                            // Stretches the glow vertically about 1.43 times, so the radius-22
                            // circle becomes an oval roughly 31 units tall from centre to edge.
                            glowTransform.scale(1f, 1.4285715f, 0L)

                            // Glow stops: full glowBase at the centre, 80% of it halfway out and
                            // transparent at the rim.
                            val innerStop: Float = 0.0f
                            val glowBase = glowAlpha * openness
                            val innerAlpha = PackedColor.withAlpha(ink, glowBase)
                            val innerColor = PackedColor(innerAlpha)
                            val innerPair = Pair(innerStop, innerColor)
                            val middleStop: Float = 0.5f
                            val middleAlpha = PackedColor.withAlpha(ink, glowBase * 0.8f)
                            val middleColor = PackedColor(middleAlpha)
                            val middlePair = Pair(middleStop, middleColor)
                            val outerStop: Float = 1.0f
                            val transparent = PackedColor.transparent
                            val outerColor = PackedColor(transparent)
                            scope.drawCircle(
                                io.ktor.websocket.a_2.p(
                                    arrayOf<Pair<Float, PackedColor>>(
                                        innerPair,
                                        middlePair,
                                        Pair(outerStop, outerColor)
                                    ), 0L, 22f
                                ), 22f, 0L
                            )
                        } finally {
                            // Restores this level before the eye body is drawn, so the vertical
                            // stretch does not reach the eye ovals while the lid clip still
                            // applies.
                            glowContext.canvas().restore()
                            glowContext.resize(glowSize)
                        }

                        // The eye is a filled oval, a 3.5-wide ink rim on the same oval and a
                        // small white highlight up and left of centre, all faded by openness.
                        val eyeFill = PackedColor.withAlpha(colors.eyeColor, openness)
                        val fill = FillStyle.instance
                        ellipse(scope, eyeFill, 0f, 0f, 11.5f, 17.5f, fill)
                        val rim = StrokeStyle(3.5f, 0f, 0, 0, null, 30)
                        ellipse(scope, PackedColor.withAlpha(ink, openness), 0f, 0f, 11.5f, 17.5f, rim)
                        ellipse(
                            scope,
                            PackedColor.withAlpha(PackedColor.white, openness * 0.55f),
                            -2f,
                            -6f,
                            4f,
                            6f,
                            fill
                        )
                    } finally {
                        lidContext.canvas()
                            .restore()
                        lidContext.resize(lidSize)
                    }
                } finally {
                    HashHelper.restore(eyeContext, eyeSize)
                }
            }
        }

        // Closed eyes are drawn whenever blink exceeds 0.001, independently of the open-eye pass
        // above.
        if (blink > 0.001f) {

            for (eyeX in listOf(leftEyeX, rightEyeX)) {
                val closedContext = scope.currentContext()
                val closedSize = closedContext.size()
                closedContext.canvas()
                    .save()

                try {
                    val closedTransform = closedContext.transform as TransformScope
                    closedTransform.translate(eyeX, -160f)
                    // Only the horizontal eye scale applies to closed eyes; eyeScale and eyeScaleY
                    // are not used here.
                    if (eyeScaleX != 1f) {
                        closedTransform.scale(eyeScaleX, 1f, 0L)
                    }
                    val glow: Lazy<PathBuilder> = MascotShapes.closedEyeGlow

                    // The strokes go from wide and faint to narrow and opaque: widths 15 and 9 on
                    // closedEyeGlow at 0.22 and 0.3 times blink, then 4.5 on closedEye at full
                    // blink.
                    DrawScope.drawPath(
                        scope,
                        glow.value,
                        PackedColor.withAlpha(ink, 0.22f * blink),
                        0f,
                        stroke(15f),
                        52
                    )
                    DrawScope.drawPath(
                        scope,
                        glow.value,
                        PackedColor.withAlpha(ink, 0.3f * blink),
                        0f,
                        stroke(9f),
                        52
                    )
                    DrawScope.drawPath(
                        scope, MascotShapes.closedEye
                            .value, PackedColor.withAlpha(ink, blink), 0f, stroke(4.5f), 52
                    )
                } finally {
                    HashHelper.restore(closedContext, closedSize)
                }
            }
        }

        val mouthContext = scope.currentContext()
        val mouthSize = mouthContext.size()
        mouthContext.canvas()
            .save()

        try {
            (mouthContext.transform as TransformScope).translate(1f, -134f)
            // All mouth outlines share one 3.6-wide stroke around the translated origin. Each
            // weight above 0.001 adds its own shape, so several can show at once.
            val mouthStroke = stroke(3.6f)
            if (smile > 0.001f) {
                DrawScope.drawPath(
                    scope,
                    MascotShapes.smile
                        .value,
                    PackedColor.withAlpha(featureColor, MotionKt.clamp01(smile)),
                    0f,
                    mouthStroke,
                    52
                )
            }
            if (frown > 0.001f) {
                DrawScope.drawPath(
                    scope,
                    MascotShapes.frown
                        .value,
                    PackedColor.withAlpha(featureColor, MotionKt.clamp01(frown)),
                    0f,
                    mouthStroke,
                    52
                )
            }
            if (mouthOpen > 0.001f) {
                // The size grows with the raw weight, while alpha goes through clamp01. mouthOpen
                // 1 gives radii 5 by 6.5, centred 3 below the origin.
                ellipse(scope, PackedColor.withAlpha(featureColor, MotionKt.clamp01(mouthOpen)), 0f, 3f, mouthOpen + 4f, 1.5f * mouthOpen + 5f, mouthStroke)
            }
            val laugh = state.laugh
            if (laugh > 0.001f) {
                val laughAlpha = MotionKt.clamp01(laugh)
                val laughShape = MascotShapes.laugh

                // The laugh shape is filled with mouthColor first and then outlined with
                // featureColor, so the outline lies on top.
                DrawScope.drawPath(
                    scope,
                    laughShape.value,
                    PackedColor.withAlpha(colors.mouthColor, laughAlpha),
                    0f,
                    null,
                    60
                )
                DrawScope.drawPath(scope, laughShape.value, PackedColor.withAlpha(featureColor, laughAlpha), 0f, mouthStroke, 52)
            }
        } finally {
            HashHelper.restore(mouthContext, mouthSize)
        }
    }

    /**
     * Draws a full frame in this order: an optional outline pass, filled feet, the body pass, the
     * held item's own painter and the front-arm pass. All of them sit under the lean rotation, and
     * later passes paint over earlier ones.
     */
    fun drawMascot(scope: DrawScope, state: ApiClient3, colors: ColorScheme, continuation: SaveSeasonContinuation?, held: FlowSource?) {
        val params = SpinParams(state)
        // Samples 180 points here versus 120 in armLayout; both come from SpinParams built from
        // the same state.
        val outline = bodyOutline(params, 180)
        val bodyPath = closedPath(outline)

        // armLayout builds its own SpinParams and outline for each side.
        val leftLayout = armLayout(state, -1)
        val leftBounds = leftLayout.first
        val leftArm = leftLayout.second

        val rightLayout = armLayout(state, 1)
        val rightBounds = rightLayout.first
        val rightArm = rightLayout.second

        // One shared path collects the joint wedges of both arms.
        val jointPath = PathFactory.create()
        addArmJoints(leftArm, leftBounds, -1, jointPath)
        addArmJoints(rightArm, rightBounds, 1, jointPath)

        var footSwing = state.footSwing
        val pi = 3.1415927f
        // footSwing arrives in degrees, but drawFeet feeds it to sin and cos, so it is converted;
        // 30 degrees becomes about 0.524.
        footSwing = footSwing * pi / 180f

        val leftTipAngle = leftArm.tipAngle
        val tilt = state.bodyTilt
        val lean = state.lean
        // The accumulated arm rotations add body tilt and lean to each arm's tipAngle. drawHand
        // subtracts them again to orient the held item.
        val leftArmRotation = leftTipAngle + tilt + lean
        val rightArmRotation = rightArm.tipAngle + tilt + lean

        val context = scope.currentContext()
        val savedSize = context.size()

        context.canvas()
            .save()

        try {
            val transform = context.transform as TransformScope
            transform.translate(0f, 0f)

            // Lean rotates everything drawn below, feet included, around the origin.
            if (lean != 0f) {
                transform.rotate(0L, lean)
            }

            val outlineColor = colors.outlineColor

            // The outline pass runs only when the scheme supplies an outline colour, and it runs
            // before the fills so they paint over it.
            if (outlineColor != null) {
                val outlineValue = outlineColor.value
                val outlineStroke = stroke(5f)
                drawFeet(scope, held, state, footSwing, outlineValue, outlineStroke)
                // OutlinePass gets both arms, the joints, the body path and the rotations, and is
                // drawn under withBodyTransform with the 5-wide stroke.
                withBodyTransform(
                    scope,
                    state,
                    OutlinePass(leftArm, outlineValue, outlineStroke, rightArm, jointPath, bodyPath, held, leftArmRotation, rightArmRotation)
                )
            }

            // Feet are drawn outside withBodyTransform, so body offset, tilt and scale do not
            // affect them.
            drawFeet(scope, held, state, footSwing, colors.fillColor, FillStyle.instance)
            withBodyTransform(
                scope,
                state,
                BodyPass(
                    leftArm,
                    colors,
                    rightArm,
                    continuation,
                    jointPath,
                    bodyPath,
                    params,
                    held,
                    leftArmRotation,
                    rightArmRotation,
                    state
                )
            )
            // The held item's painter runs after the body and before the front-arm pass, so it
            // sits between them in depth.
            if (held != null) {
                val painter = held.painter
                val fill = colors.fillColor
                val fillColor = PackedColor(fill)
                val strokeColor = colors.strokeColor
                painter.invoke(scope, fillColor, PackedColor(strokeColor))
            }
            withBodyTransform(
                scope,
                state,
                FrontArmPass(rightArm, state, leftArm, held, colors, leftArmRotation, rightArmRotation)
            )
        } finally {
            HashHelper.restore(context, savedSize)
        }
    }

    /**
     * Paints one arm into an offscreen layer at the given opacity: fill, 2.6-wide outline, hand
     * fill and outline, then a shading rectangle over the whole layer. The opacity therefore
     * applies to the finished arm once, not to each overlapping piece.
     */
    fun drawArm(
        scope: DrawScope,
        colors: ColorScheme,
        leftArm: PathOutline,
        held: FlowSource?,
        leftRotation: Float,
        rightRotation: Float,
        arm: PathOutline,
        alpha: Float
    ) {

        // Arms that are nearly invisible are skipped without touching the canvas.
        if (alpha <= 0.001f) {
            return
        }
        // The shoulder is the midpoint of the first left-edge and right-edge points, which is the
        // centre of the arm's start.
        val shoulder = PackedPoint.div(
            PackedPoint.plus(
                arm.leftEdge[0].packed,
                arm.rightEdge[0].packed
            ), 2f
        )
        // The shading gradient runs 55% of the way from the shoulder to the hand tip.
        val shadeEnd = PackedPoint.plus(shoulder, PackedPoint.times(PackedPoint.minus(arm.tip, shoulder), 0.55f))
        val layerAlpha = MotionKt.clamp01(alpha)
        val canvas = scope.currentContext()
            .canvas()
        val paint = ColorKt.newPaint()
        paint.setAlpha(layerAlpha)
        val layerBounds = GaugeRenderer.armLayerBounds
        // The matching restore for this layer is the last statement of the method.
        canvas.saveLayer(layerBounds, paint)
        DrawScope.drawPath(scope, arm.fillPath, colors.fillColor, 0f, null, 60)
        DrawScope.drawPath(
            scope,
            arm.outlinePath,
            colors.strokeColor,
            0f,
            stroke(2.6f),
            52
        )
        // drawHand is called twice, for fill and then stroke. leftArm lets it tell whether this
        // arm is the left one and so may carry the held item.
        drawHand(scope, leftArm, held, leftRotation, rightRotation, arm, colors.fillColor, FillStyle.instance)
        drawHand(scope, leftArm, held, leftRotation, rightRotation, arm, colors.strokeColor, stroke(2.6f))
        val pairs =
            arrayOf(
                Pair(
                    0.15f,
                    PackedColor(PackedColor.transparent)
                ),
                Pair(1f, PackedColor(PackedColor.black))
            )
        // Shades the arm from the shoulder towards the hand.
        DrawScope.drawRect(
            scope,
            io.ktor.websocket.a_2.l(
                pairs,
                shoulder,
                shadeEnd,
                8
            ),
            layerBounds.topLeft(),
            layerBounds.size(),
            0f,
            null,
            56
        )
        scope.currentContext()
            .canvas()
            .restore()
    }

    /**
     * Draws both feet with one colour and style. drawMascot calls it once with the outline stroke
     * and once with the fill.
     */
    fun drawFeet(
        scope: DrawScope,
        held: FlowSource?,
        state: ApiClient3,
        swing: Float,
        color: Long,
        style: PaintStyle
    ) {
        // When an item is held, ApiClient.instance draws in place of both feet and the method
        // returns early.
        val override: ApiClient? = if (held != null) ApiClient.instance else null
        if (override != null) {
            override.invoke(scope, PackedColor(color), style)
            return
        }
        // Each triple holds base x, side (-1 left, 1 right) and that foot's own angle.
        val feet = listOf(
            Triple(-34f, -1, state.leftFootAngle),
            Triple(36f, 1, state.rightFootAngle)
        )
        for (foot in feet) {
            val baseX = foot.first
            val side = foot.second
            val footAngle = foot.third
            val swingRadians = swing.toDouble()
            // Swing narrows the feet by cos and shifts both by 8*sin. Only a foot whose -side*sin
            // is positive lifts, by up to 4 units. At 30 degrees the left foot lands near (-25.4,
            // -54) and the right near (35.2, -52).
            val swungX = baseX * Math.cos(swingRadians).toFloat()
            val footX = swungX + Math.sin(swingRadians).toFloat() * 8f
            val footY = -52f - Math.max(0f, (-side).toFloat() * Math.sin(swingRadians).toFloat()) * 4f
            // Subtracting 0.7 of the lean cancels most of the lean rotation that drawMascot
            // applies, so each foot keeps 30% of it plus its own angle.
            val rotation = footAngle - state.lean * 0.7f

            val context = scope.currentContext()
            val savedSize = context.size()
            context.canvas()
                .save()
            try {
                val transform = context.transform as TransformScope
                transform.translate(footX, footY)
                if (rotation != 0f) {
                    transform.rotate(0L, rotation)
                }

                DrawScope.drawPath(
                    scope,
                    MascotShapes.foot.value,
                    color,
                    0f,
                    style,
                    52
                )
            } finally {
                HashHelper.restore(context, savedSize)
            }
        }
    }

    /**
     * Draws the hand as an oval at the arm tip, turned by tipAngle. For the left arm only, it also
     * draws the held item's handle there.
     */
    fun drawHand(
        scope: DrawScope,
        leftArm: PathOutline,
        held: FlowSource?,
        leftRotation: Float,
        rightRotation: Float,
        arm: PathOutline,
        color: Long,
        style: PaintStyle
    ) {

        val tipX = java.lang.Float.intBitsToFloat((arm.tip shr 32).toInt())
        val tip = arm.tip
        val tipYBits = (tip and 0xffffffffL).toInt()
        val tipY = java.lang.Float.intBitsToFloat(tipYBits)
        val tipAngle = arm.tipAngle
        val handContext = scope.currentContext()
        val handSize = handContext.size()
        handContext.canvas()
            .save()
        try {
            val transform = handContext.transform as TransformScope
            transform.translate(tipX, tipY)
            if (tipAngle != 0f) {
                transform.rotate(0L, tipAngle)
            }

            // Oval radii are 17 by 19, centred on the tip.
            ellipse(scope, color, 0f, 0f, 17f, 19f, style)
        } finally {
            HashHelper.restore(handContext, handSize)
        }
        // The side is decided by identity, so leftArm must be the very PathOutline instance built
        // for the left arm.
        val side = if (arm === leftArm) -1 else 1
        // Only the left hand holds an item.
        if (held != null && -1 == side) {
            val armRotation = if (side < 0) leftRotation else rightRotation
            val itemX = java.lang.Float.intBitsToFloat((tip shr 32).toInt())
            val itemY = java.lang.Float.intBitsToFloat(tipYBits)
            val itemContext = scope.currentContext()
            val itemSize = itemContext.size()
            itemContext.canvas()
                .save()
            try {
                val transform = itemContext.transform as TransformScope
                transform.translate(itemX, itemY)
                if (tipAngle != 0f) {
                    transform.rotate(0L, tipAngle)
                }

                // Subtracting the accumulated arm rotation cancels the tipAngle applied here. When
                // the canvas already carries lean and body tilt, the item ends up at held.angle
                // overall.
                val itemRotation = held.angle - armRotation

                val handleContext = scope.currentContext()
                val handleSize = handleContext.size()
                handleContext.canvas()
                    .save()
                try {
                    val handleTransform = handleContext.transform as TransformScope
                    handleTransform.translate(0f, 0f)
                    if (itemRotation != 0f) {
                        handleTransform.rotate(
                            0L,
                            itemRotation
                        )
                    }

                    // The handle rectangle has top-left (-5, 8), size 10 by 22 and corner radii 5.
                    // It uses the hand's colour and style, so both the fill call and the stroke
                    // call cover it.
                    DrawScope.drawRoundRect(
                        scope,
                        color,
                        (java.lang.Float.floatToRawIntBits(-5f)
                            .toLong() shl 32) or (java.lang.Float.floatToRawIntBits(8f)
                            .toLong() and 0xffffffffL),
                        (java.lang.Float.floatToRawIntBits(10f)
                            .toLong() shl 32) or (java.lang.Float.floatToRawIntBits(22f)
                            .toLong() and 0xffffffffL),
                        (java.lang.Float.floatToRawIntBits(5f)
                            .toLong() shl 32) or (java.lang.Float.floatToRawIntBits(5f)
                            .toLong() and 0xffffffffL),
                        style,
                        224
                    )
                } finally {
                    handleContext.canvas()
                        .restore()
                    handleContext.resize(handleSize)
                }
            } finally {
                HashHelper.restore(itemContext, itemSize)
            }
        }
    }

    /**
     * Runs the function under the body's offset, tilt and scale and restores the canvas
     * afterwards, even if the function throws.
     */
    fun withBodyTransform(scope: DrawScope, state: ApiClient3, function: Function1<DrawScope, Unit>) {
        val context = scope.currentContext()
        val savedSize = context.size()
        context.canvas()
            .save()
        try {
            val transform = context.transform as TransformScope
            // Canvas transforms reach coordinates in reverse call order. Body points are therefore
            // moved by +48 in y, scaled, rotated, moved back and offset by bodyOffsetY, so tilt
            // and scale pivot on body point (0, -48). With tilt 0 and scale 1, this reduces to a
            // plain bodyOffsetY shift.
            transform.translate(0f, state.bodyOffsetY - 48f)
            transform.rotate(0L, state.bodyTilt)
            transform.scale(state.bodyScaleX, state.bodyScaleY, 0L)
            transform.translate(0f, 48f)
            function.invoke(scope)
        } finally {
            HashHelper.restore(context, savedSize)
        }
    }

    /**
     * Converts centre and radii into the packed top-left corner and size that drawOval takes.
     * Centre (0, 3) with radii 5 by 6.5 gives top-left (-5, -3.5) and size 10 by 13.
     */
    fun ellipse(
        ellipse: DrawScope,
        color: Long,
        centerX: Float,
        centerY: Float,
        radiusX: Float,
        radiusY: Float,
        style: PaintStyle
    ) {
        val leftBits = java.lang.Float.floatToRawIntBits(centerX - radiusX)
            .toLong()
        val topLeft = (java.lang.Float.floatToRawIntBits(centerY - radiusY)
            .toLong() and 0xffffffffL) or (leftBits shl 32)
        val two = 2f
        DrawScope.drawOval(
            ellipse,
            color, topLeft, (java.lang.Float.floatToRawIntBits(radiusX * two)
                .toLong() shl 32) or (java.lang.Float.floatToRawIntBits(two * radiusY)
                .toLong() and 0xffffffffL), style, 104
        )
    }

    // Adds the wedges that join each arm edge to the body where it crosses the shoulder line.
    fun addArmJoints(
        arm: PathOutline,
        bounds: Bounds,
        side: Int,
        path: PathBuilder
    ) {
        // Each edge is tested separately. An edge that never passes the shoulder x leaves a null
        // slot, so each arm adds at most two wedges.
        val crossings =
            arrayOfNulls<PathStroke>(2)
        crossings[0] = findCrossing(side, bounds, arm.leftEdge)
        val maxY = bounds.maxY
        val minY = bounds.minY
        crossings[1] = findCrossing(side, bounds, arm.rightEdge)

        val list = ArrayList<PathStroke>()

        for (crossing in crossings.filterNotNull()) {
            val crossingY = java.lang.Float.intBitsToFloat((crossing.point and 0xffffffffL).toInt())
            val margin = 4f
            // Only crossings lying within 4 units beyond the joint band [minY, maxY] are kept.
            if (crossingY > minY - margin && java.lang.Float.intBitsToFloat((0xffffffffL and crossing.point).toInt()) < maxY + margin) {
                list.add(crossing)
            }
        }

        val sorted = list.sortedWith(PointComparator())
        var index = 0
        for (crossing in sorted) {
            val nextIndex = index + 1
            val size = sorted.size
            var upward = 1
            // A lone crossing faces up unless it lies at or below the shoulder height. With two
            // crossings, only the first after sorting faces up. Upward wedges reach 18 units along
            // the edge and the others reach 12.
            if (if (size == 1) {
                    !(java.lang.Float.intBitsToFloat((crossing.point and 0xffffffffL).toInt()) < bounds.top)
                } else {
                    index != 0
                }
            ) {
                upward = 0
            }
            var length = if (upward != 0) 18f else 12f
            val points = crossing.points
            val start = crossing.point

            var end = points.last().packed
            val first = crossing.index
            val count = points.size
            var travelled = 0f
            var previous = start
            var pointIndex = first
            // Walks along the edge from the crossing, summing segment lengths until the target is
            // reached. With points 3 apart and the crossing 1 short of the next point, the sum is
            // 16 after six steps and 19 after seven. If the edge ends first, end stays at its last
            // point.
            while (pointIndex < count) {
                travelled += PackedPoint.distance(
                    PackedPoint.minus(
                        points[pointIndex].packed,
                        previous
                    )
                )
                previous = points[pointIndex].packed
                if (travelled >= length) {
                    end = points[pointIndex].packed
                    break
                }
                pointIndex++
            }

            val startYBits = (start and 0xffffffffL).toInt()
            val startY = java.lang.Float.intBitsToFloat(startYBits)
            if (upward != 0) {
                length = -length
            }
            // The wedge's outer corner sits length above or below the crossing, kept inside the
            // band. coerceIn throws if minY exceeds maxY.
            val jointY = (startY + length).coerceIn(minY, maxY)

            // The wedge starts at the shoulder x at jointY, curves through the crossing to the
            // point found along the edge, goes to a point 16 units back toward the other side at
            // the mid height, and closes.
            path.moveTo(bounds.left, jointY)
            path.quadraticTo(
                java.lang.Float.intBitsToFloat((start shr 32).toInt()),
                java.lang.Float.intBitsToFloat(startYBits),
                java.lang.Float.intBitsToFloat((end shr 32).toInt()),
                java.lang.Float.intBitsToFloat((end and 0xffffffffL).toInt())
            )
            path.lineTo(
                bounds.left - side * 16f,
                (java.lang.Float.intBitsToFloat(startYBits) + jointY) / 2
            )
            path.close()
            index = nextIndex
        }
    }

    // Finds where the edge passes the shoulder's x on the given side.
    fun findCrossing(side: Int, bounds: Bounds, list: ArrayList<PackedPoint>): PathStroke? {
        // Scaling x by direction lets one test serve both sides: a crossing is where the edge
        // moves from at or inside the target to beyond it. Side -1 with left -90 gives target 90.
        // Edge x values -88 then -93 scale to 88 and 93, so the point lies 0.4 of the way along,
        // at x -90.
        val direction = side.toFloat()
        val target = bounds.left * direction
        val size = list.size
        for (index in 1 until size) {
            val previousIndex = index - 1
            val previousX = java.lang.Float.intBitsToFloat((list[previousIndex].packed shr 32).toInt()) * direction
            val currentX = java.lang.Float.intBitsToFloat((list[index].packed shr 32).toInt()) * direction
            if (previousX <= target && currentX > target) {
                val point = PackedPoint.plus(
                    list[previousIndex].packed,
                    PackedPoint.times(
                        PackedPoint.minus(
                            list[index].packed,
                            list[previousIndex].packed
                        ), (target - previousX) / (currentX - previousX)
                    )
                )
                // Returns the first crossing together with the index of the point just past it,
                // which addArmJoints walks on from. Lists with fewer than two points, or edges
                // that never cross, give null.
                return PathStroke(point, index, list)
            }
        }
        return null
    }

    /**
     * Draws a straight segment of the given width between two points, packing both ends into the
     * Long form.
     */
    fun line(
        startX: Float,
        startY: Float,
        endX: Float,
        endY: Float,
        strokeWidth: Float,
        color: Long,
        lineScope: DrawScope
    ) {
        val startXBits = java.lang.Float.floatToRawIntBits(startX)
            .toLong()
        DrawScope.drawLine(
            lineScope,
            color, (startXBits shl 32) or (java.lang.Float.floatToRawIntBits(startY)
                .toLong() and 0xffffffffL),
            (java.lang.Float.floatToRawIntBits(endX)
                .toLong() shl 32) or (java.lang.Float.floatToRawIntBits(endY)
                .toLong() and 0xffffffffL),
            strokeWidth,
            1,
            null,
            480
        )
    }

    /**
     * Appends the points as one subpath. An empty list adds nothing, and a single point only moves
     * the pen.
     */
    fun addPolyline(pts: List<PackedPoint>, close: Boolean, path: PathBuilder) {
        if (!pts.isEmpty()) {
            path.moveTo(
                java.lang.Float.intBitsToFloat((pts[0].packed shr 32).toInt()),
                java.lang.Float.intBitsToFloat((pts[0].packed and 0xffffffffL).toInt())
            )
            val size = pts.size
            for (index in 1 until size) {
                path.lineTo(
                    java.lang.Float.intBitsToFloat((pts[index].packed shr 32).toInt()),
                    java.lang.Float.intBitsToFloat((pts[index].packed and 0xffffffffL).toInt())
                )
            }
            if (close) {
                path.close()
            }
        }
    }

    /**
     * Wraps addPolyline in a new closed path; drawMascot passes bodyOutline's result here.
     */
    fun closedPath(list: ArrayList<PackedPoint>): PathBuilder {
        val path = PathFactory.create()
        addPolyline(list, true, path)
        return path
    }

    // Rotates (x, y) by the given degrees and returns the packed result.
    fun rotate(x: Float, y: Float, degrees: Float): Long {
        // Applies the usual rotation matrix. Rotating (0, 1) by 90 gives about (-1, 0); buildArm
        // relies on this for its forward direction and tangents.
        val radians = (degrees * 3.1415927f / 180f).toDouble()
        val cos = Math.cos(radians).toFloat()
        val sin = Math.sin(radians).toFloat()
        val rotatedXBits = java.lang.Float.floatToRawIntBits(x * cos - y * sin)
            .toLong()
        return (java.lang.Float.floatToRawIntBits(y * cos + x * sin)
            .toLong() and 0xffffffffL) or (rotatedXBits shl 32)
    }

    // Samples the rotated, rounded body outline and projects it; points closer than
    // 1.2 to the previous one are skipped.
    fun bodyOutline(params: SpinParams, count: Int): ArrayList<PackedPoint> {
        val list: ArrayList<PackedPoint> = ArrayList(count)
        // Takes one sample per equal angle step around the full circle, step * 2π / count.
        for (step in 0 until count) {
            val angle = (step * 6.2831855f / count).toDouble()
            val cos = Math.cos(angle).toFloat()
            val sin = Math.sin(angle).toFloat()
            // x and z come from HashHelper.scaledSum over the sin and cos terms with half-extents
            // 104 and 72. y is the sine term times 112.
            val cosTermX = params.xCos * cos
            val x = HashHelper.scaledSum(
                params.xSin,
                sin,
                cosTermX,
                104f
            )
            val y = params.ySin * sin * 112f
            val cosTermZ = params.zCos * cos
            val z = HashHelper.scaledSum(
                params.zSin,
                sin,
                cosTermZ,
                72f
            )
            val absX = Math.abs(x)
                .toDouble()
            // The outer power 0.7619048 below is the reciprocal of this exponent.
            val exponent = 1.3125
            // p-norm of the rotated point.
            val norm = Math.pow(
                (Math.pow(
                    absX,
                    exponent
                ).toFloat() + Math.pow(
                    Math.abs(y).toDouble(),
                    exponent
                ).toFloat() + Math.pow(
                    Math.abs(z).toDouble(),
                    exponent
                ).toFloat()).toDouble(), 0.7619048f.toDouble()
            ).toFloat()
            // As in buildArm, a zero or NaN norm falls back to 1 instead of being divided by.
            var positiveNorm: Float? = norm
            if (!(norm > 0f)) positiveNorm = null
            val divisor = positiveNorm ?: 1f
            val unitX = x / divisor
            val signX = Math.signum(unitX)
            val absUnitX = Math.abs(unitX)
                .toDouble()
            // Each unit coordinate becomes sign times |u|^0.3125, scaled back by its half-extent,
            // which pushes values outward; for example, 0.5 becomes about 0.81.
            val shape = 0.3125
            val shapedX =
                signX * Math.pow(
                    absUnitX,
                    shape
                ).toFloat() * 104f
            val unitY = y / divisor
            val shapedY = Math.signum(unitY) * Math.pow(
                Math.abs(unitY).toDouble(),
                shape
            ).toFloat() * 112f
            val unitZ = z / divisor
            val shapedZ = Math.signum(unitZ) * Math.pow(
                Math.abs(unitZ).toDouble(),
                shape
            ).toFloat() * 72f
            val projected = params.project(shapedX, shapedY, shapedZ)
            val last = list.lastOrNull()
            // The first sample is always kept, and later ones only if they lie more than 1.2 from
            // the last kept point. The list can therefore hold fewer than count points, and count
            // 0 gives an empty list.
            if (last == null || PackedPoint.distance(
                    PackedPoint.minus(
                        projected,
                        last.packed
                    )
                ) > 1.2f
            ) {
                list.add(PackedPoint(projected))
            }
        }
        return list
    }

    /**
     * Builds a stroke style of the given width with the other settings fixed; most outline and
     * mouth strokes here come from it.
     */
    fun stroke(width: Float): StrokeStyle {
        return StrokeStyle(width, 0.0f, 1, 1, null, 18)
    }

    /**
     * Parses path data into the node list of a fresh ExpiryListener(7), reusing and clearing its
     * list if it already has one, then converts the nodes onto a new path. If the node list is
     * null after parsing, an empty path is returned.
     */
    @Suppress("UNCHECKED_CAST")
    fun parsePath(pathData: String): PathBuilder {
        val parser = ExpiryListener(7)
        var nodes = parser.nodes as ArrayList<Any?>?
        if (nodes == null) {
            nodes = ArrayList()
            parser.nodes = nodes
        } else {
            nodes.clear()
        }
        parser.parse(pathData, nodes)
        val path = PathFactory.create()

        val parsed = parser.nodes as ArrayList<Any?>?
        if (parsed != null) {
            return PathNodeConverter.toPath(parsed, path)
        }
        return PathFactory.create()
    }

}
