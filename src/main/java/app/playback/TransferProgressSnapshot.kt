package app.playback

/**
 * Point-in-time view of a chunk transfer's progress, read via
 * [ProviderFactory.progressSnapshot].
 *
 * @property requestStartMs Time the request started, in ms.
 * @property ttfbMs Time to first byte; null until the first byte arrives.
 * @property loadedBytes Bytes loaded so far.
 * @property expectedBytes Expected total size, or null when unknown.
 * @property rolling1sBps Transfer rate over the last second, in bytes per second.
 * @property rolling3sBps Transfer rate over the last three seconds, in bytes per second.
 * @property noProgressMs Current time without progress.
 * @property longestNoProgressMs Longest time without progress for this chunk.
 */
internal data class TransferProgressSnapshot(
    val requestStartMs: Long,
    val ttfbMs: Long?,
    val loadedBytes: Long,
    val expectedBytes: Long?,
    val rolling1sBps: Long,
    val rolling3sBps: Long,
    val noProgressMs: Long,
    val longestNoProgressMs: Long,
)
