package app.dbresults

import android.util.Log
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Collects timestamped diagnostic lines for one repair run and mirrors them to Logcat. */
class RepairLogger {
    /**
     * Grows for the whole run and is never trimmed.
     */
    val messages = ArrayList<String>()

    fun debug(message: String) = log("D", message, null)
    fun info(message: String) = log("I", message, null)
    fun warn(message: String, throwable: Throwable? = null) = log("W", message, throwable)

    /** [level] is a single-letter level: "D", "I", "W" or "E". Debug lines are only kept in [messages]. */
    fun log(level: String, message: String, throwable: Throwable?) {
        // A new formatter is built on every call because SimpleDateFormat is not thread-safe;
        // Locale.US keeps the digits ASCII on any device locale.
        val timestamp = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(Date())
        val line = "$timestamp $level/RepairAnimeDb: $message"
        messages.add(line)
        // Any level other than "I", "W" or "E" is only kept in messages and never reaches Logcat.
        when (level) {
            "D" -> Unit
            "I" -> Log.i("RepairAnimeDb", message)
            "W" -> if (throwable != null) Log.w("RepairAnimeDb", message, throwable) else Log.w("RepairAnimeDb", message)
            "E" -> if (throwable != null) Log.e("RepairAnimeDb", message, throwable) else Log.e("RepairAnimeDb", message)
        }
        // The stack trace is kept as its own entry after the line, so getLogText shows it below
        // the message.
        if (throwable != null) {
            messages.add(throwable.stackTraceToString())
        }
    }

    fun getLogText(): String = messages.joinToString("\n")
}
