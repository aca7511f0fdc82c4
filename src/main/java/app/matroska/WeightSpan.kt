package app.matroska

/** The filter weights ([payload], a FloatArray) of one resampled pixel and the first source pixel they apply to. */
class WeightSpan(@JvmField val payload: Any, @JvmField val position: Int)
