/*
 * A ProgressStatus holding a final message, a log text and a success flag.
 */
package app.dbresults

data class Finished(
    val message: String,
    val log: String,
    val success: Boolean,
) : ProgressStatus
