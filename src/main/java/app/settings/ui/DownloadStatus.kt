package app.settings.ui

/**
 * Stage of a download shown by the progress ring: the ring's highlight moves while Downloading,
 * and the check mark pulses in once Ready.
 */
enum class DownloadStatus {
    Downloading,
    Ready,
}
