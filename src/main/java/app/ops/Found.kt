package app.ops

import app.anilist.Language
import com.example.myapplication.media.source.VetroHoster

/** Hosters that were found, with their match accuracy and language. */
data class FoundHosters(val hosters: List<VetroHoster>, val accuracy: Accuracy? = null, val language: Language? = null) : MatchOutcome
