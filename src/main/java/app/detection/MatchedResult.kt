/*
 * Pairs an ApiSearchResult with the Double score computed for it.
 */
package app.detection

import app.anilist.ApiSearchResult

data class MatchedResult(val result: ApiSearchResult, val score: Double)
