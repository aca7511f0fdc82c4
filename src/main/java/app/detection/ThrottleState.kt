package app.detection

/** When UpdateDetector's last throttled check finished, and how long a check stays fresh. */
class ThrottleState(
    var lastCheck: Long? = null,
    val interval: Long = 30 * 60 * 1000L,
) {
    fun clock(): Long = System.currentTimeMillis()
}
