package sources

import app.details.NextRelease

/** What the details sheet shows of the title's release sources: the next release found, if any. */
data class SourceListState(val nextRelease: NextRelease? = null)
