package app.audiobooks.providers

/**
 * Function returning [System.currentTimeMillis].
 */
object CurrentTimeMillisFunction : () -> Long { override fun invoke(): Long =
    System.currentTimeMillis()
}
