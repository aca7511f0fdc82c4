package app.playback

import androidx.media3.datasource.DataSpec

/** Identity key for a data spec: two keys are equal only for the very same instance. */
internal class DataSpecKey(
    val dataSpec: DataSpec,
) {
    override fun equals(other: Any?): Boolean {
        return other is DataSpecKey && dataSpec === other.dataSpec
    }

    override fun hashCode(): Int {
        // Identity hash agrees with the === test in equals, so equal keys hash alike.
        return System.identityHashCode(dataSpec)
    }
}
