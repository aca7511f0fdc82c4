/*
 * Reader tag that holds a failure reason and prints it as Failed(reason=...).
 */
package app.manga.reader

import app.flow.ops.FailureReason

data class FailedResult(val reason: FailureReason) : ReaderTag {
  override fun toString(): String = "Failed(reason=$reason)"
}
