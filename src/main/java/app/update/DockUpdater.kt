package app.update

import java.io.IOException

/** A chunk that arrives too slowly; the chunk is retried from where it stopped. */
class DockUpdater(message: String) : IOException(message)
