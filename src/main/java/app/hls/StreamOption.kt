package app.hls

/** The quality tier a download is asked for; [quality] is the height cap handed to the worker. */
enum class StreamOption(val quality: Int) {
    P480(480),
    P720(720),
    P1080(1080),
}
