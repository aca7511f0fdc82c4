package ranking

import app.binaryformat.MediaType2

/** How candidates are ranked: for titles of [kind], keeping at most [limit]. */
data class MatchOptions(val kind: MediaType2, val limit: Int)
