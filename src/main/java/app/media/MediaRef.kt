package app.media

/**
 * The on-device whisper.cpp models, smallest first: the file [ModelStore] downloads from [url] and its [size] in
 * bytes; the constant's name is the recognizer id.
 */
enum class MediaRef(val fileName: String, val size: Long) {
    TINY("ggml-tiny.bin", 77_691_713L),
    BASE("ggml-base.bin", 147_951_465L),
    SMALL("ggml-small.bin", 487_601_967L),
    ;

    val url: String get() = "https://huggingface.co/ggerganov/whisper.cpp/resolve/main/$fileName"
}
