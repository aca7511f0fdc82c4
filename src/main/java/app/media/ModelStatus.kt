package app.media

/**
 * State of a transcription model file: [Downloading], [Verifying], [Ready] or [Failed].
 */
interface ModelStatus
