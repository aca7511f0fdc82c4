package app.log

import android.util.Log

/** Logs the HTTP [status] a source's call named [label] got. */
fun logCall(status: Int, label: String) {
    Log.d("SourceCall", "$label: HTTP $status")
}
