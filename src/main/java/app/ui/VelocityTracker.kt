/*
 * Computes decayed velocities component by component into one vector that is allocated lazily from
 * the target and reused across calls.
 */
package app.ui

class VelocityTracker(
    val decayModel: EpisodeKey,
) {
    val friction: Float = decayModel.friction()
    lateinit var positionVector: ActivityCompanion
    lateinit var velocityVector: ActivityCompanion
    lateinit var accelerationVector: ActivityCompanion

    fun trackVelocity(
        delta: Long,
        targetVector: ActivityCompanion,
        velocityVector: ActivityCompanion,
    ): ActivityCompanion {
        if (!this::velocityVector.isInitialized) {
            this.velocityVector = targetVector.newVector()
        }

        for (i in 0 until this.velocityVector.size()) {
            // Reads come from the parameter, which shadows the field; results go into the field,
            // which is returned.
            val velocity = velocityVector.get(i)
            this.velocityVector.set(decayModel.velocityAt(delta, velocity), i)
        }
        return this.velocityVector
    }
}
