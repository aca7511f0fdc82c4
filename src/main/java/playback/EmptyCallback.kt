package playback

/** The smart rewind after a pause. */
object EmptyCallback {
    /**
     * (pause shorter than, rewind by) in ms, in rising order; the last step takes every longer
     * pause. Pauses under 30 s don't rewind at all.
     */
    val rewindSteps: List<Pair<Long, Long>> = listOf(
        5 * 60_000L to 5_000L,
        60 * 60_000L to 15_000L,
        24 * 60 * 60_000L to 30_000L,
        Long.MAX_VALUE to 60_000L,
    )
}
