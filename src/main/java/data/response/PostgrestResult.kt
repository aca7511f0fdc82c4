package data.response

import app.ui.util.Headers
import data.postgrest.PostgrestQuery

class PostgrestResult(
  val data: String,
  headers: Headers,
  val postgrest: PostgrestQuery,
) {
  /**
   * The lookup result is discarded, so only the header read happens.
   */
  init {
    // Content-Range header of the response; read but not kept
    headers["Content-Range"]
  }
}
