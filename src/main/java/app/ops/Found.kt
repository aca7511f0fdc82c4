package app.ops

import app.anilist.Language

/** Hosters that were found, with their match accuracy and language. */
data class Found(val hosters: List<*>, val accuracy: Accuracy? = null, val language: Language? = null) : HosterResult
