package app.playback

/** How far apart two renditions' qualities are. */
object PlayerContainerAndRetry {
    private val ladder = listOf(144, 240, 360, 480, 576, 720, 1080, 1440, 2160)

    /** Steps between qualities [from] and [to] ("480p", "1080"...) on the usual ladder; 0 when either is unknown. */
    fun distance(from: String, to: String): Int {
        fun step(quality: String): Int? = Regex("""\d{3,4}""").find(quality)?.value?.toInt()
            ?.let { height -> ladder.indices.minByOrNull { kotlin.math.abs(ladder[it] - height) } }
        val a = step(from) ?: return 0
        val b = step(to) ?: return 0
        return kotlin.math.abs(a - b)
    }
}
