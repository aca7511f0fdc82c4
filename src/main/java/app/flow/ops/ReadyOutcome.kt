/*
 * Outcome variant holding the finished file, with a readable string form.
 */
package app.flow.ops

import java.io.File

data class ReadyOutcome(val file: File) : Outcome {
    override fun toString() = "Ready(file=$file)"
}
