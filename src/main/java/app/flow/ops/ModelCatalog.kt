package app.flow.ops

/**
 * The on-device model files that [ModelRepository] keeps under its models directory; the names are
 * the ones the page analyzer loads (see analyzePage).
 *
 * The recovered source carries no download URL, size or SHA-256 digest for these files, so none
 * is given here: an unknown size (-1) never matches a file on disk, and a download with no URL
 * fails, which the repository publishes as [TranslateFailed].
 */
object ModelCatalog {
    private const val UNKNOWN_SIZE = -1L

    val ALL: List<ModelSpec> = listOf("detector.onnx", "ocr-encoder.onnx", "ocr-decoder.onnx", "ocr-vocab.txt")
        .map { name -> ModelSpec(fileName = name, url = "", sizeBytes = UNKNOWN_SIZE, sha256 = "") }

    /** The files in download order. */
    val files: List<ModelSpec> get() = ALL

    /** Sum of the declared sizes; only known sizes count. */
    val totalBytes: Long get() = ALL.sumOf { spec -> spec.sizeBytes.coerceAtLeast(0L) }
}
