package app.update

import java.io.IOException

/** The server answered a range request with the whole file, so the download cannot go in chunks. */
class RangeNotSupportedException(message: String) : IOException(message)
