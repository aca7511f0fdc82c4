package app.cast

/** Which [delivery] mode and [format] the sender hands the receiver, and the [mime] type it ships. */
data class Decision(
    val delivery: DeliveryMode,
    val format: MediaFormat,
    val mime: String,
)
