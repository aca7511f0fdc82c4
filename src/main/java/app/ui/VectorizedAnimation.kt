/*
 * Computes an animation from an initial value and velocity using valueState.decayModel, working on
 * each vector component separately. The constructor precomputes the resting target, a duration
 * equal to the longest component duration, and an end velocity bounded by the tracker's friction.
 * Before that duration, values and velocities are computed from the initial state at the requested
 * time; afterwards the stored target and end velocity are returned. Scratch vectors inside
 * valueState are created on first use and then overwritten by every later call.
 */
package app.ui

class VectorizedAnimation(
    statsResult: AnimeStatsResult,
    @JvmField val typeConverter: ColorSpace2,
    @JvmField val initialValue: Any?,
    velocity: ActivityCompanion
) : ApiClient {

    @JvmField val valueState = VelocityTracker(statsResult.decayModel)
    @JvmField val initialVector: ActivityCompanion = typeConverter.toVector(initialValue)
    @JvmField val initialVelocity: ActivityCompanion = AnimationSpecs.copyVector(velocity)
    @JvmField val targetValue: Any?
    @JvmField val durationNanos: Long
    @JvmField val endVelocity: ActivityCompanion

    init {
        val targetPoint = typeConverter.fromVector
        // The target buffer is created shaped like initialVector only when the tracker has none
        // yet.
        if (valueState.targetVector == null) {
            valueState.targetVector = initialVector.newVector()
        }
        // Each component's target depends only on that component's start value and velocity.
        for (i in 0 until valueState.targetVector!!.size()) {
            valueState.targetVector!!.setValueAt(
                valueState.decayModel.targetValue(
                    initialVector.valueAt(i),
                    velocity.valueAt(i)
                ),
                i
            )
        }

        targetValue = targetPoint(valueState.targetVector!!)

        if (valueState.velocityVector == null) {
            valueState.velocityVector = initialVector.newVector()
        }
        // The maximum over components, so every component has stopped by the end; e.g. 300 ms and
        // 500 ms give 500 ms, and an empty vector gives 0.
        var durationUpperBound: Long = 0
        for (i in 0 until valueState.velocityVector!!.size()) {
            val v = velocity.valueAt(i)
            durationUpperBound = durationUpperBound.coerceAtLeast(
                valueState.decayModel.durationNanos(v)
            )
        }

        durationNanos = durationUpperBound
        // The end velocity is the tracker's velocity sampled at the full duration.
        endVelocity = AnimationSpecs.copyVector(valueState.trackVelocity(durationNanos, initialVector, velocity))
        // Keep the end velocity within the tracker's bound.
        for (i in 0 until endVelocity.size()) {
            val velocity = endVelocity.valueAt(i)
            // For example, with friction 2.0 a component of -3.5 becomes -2.0 and 1.2 stays 1.2.
            endVelocity.setValueAt(
                velocity.coerceIn(-valueState.friction, valueState.friction),
                i
            )
        }
    }

    override fun isInfinite(): Boolean = false

    override fun getDurationNanos(): Long {
        return durationNanos
    }

    override fun getTypeConverter(): ColorSpace2 {
        return typeConverter
    }

    override fun getVelocityVectorFromNanos(nanos: Long): ActivityCompanion {
        // Before the end the velocity is recomputed from the initial state on each call; after it,
        // the bounded endVelocity is returned.
        return if (!isFinished(nanos)) {
            valueState.trackVelocity(
                nanos,
                initialVector,
                initialVelocity
            )
        } else {
            endVelocity
        }
    }

    override fun getValueFromNanos(nanos: Long): Any? {
        return if (!isFinished(nanos)) {
            val fromVector = typeConverter.fromVector
            // The same valueVector is refilled on every call, and fromVector turns it into the
            // result.
            if (valueState.valueVector == null) {
                valueState.valueVector = initialVector.newVector()
            }
            for (i in 0 until valueState.valueVector!!.size()) {
                valueState.valueVector!!.setValueAt(
                    valueState.decayModel.valueAt(initialVector.valueAt(i), initialVelocity.valueAt(i), nanos),
                    i
                )
            }
            fromVector(valueState.valueVector!!)
        } else {
            // Once finished, the precomputed target is returned instead of evaluating the model.
            targetValue
        }
    }

    override fun getTargetValue(): Any? {
        return targetValue
    }
}
