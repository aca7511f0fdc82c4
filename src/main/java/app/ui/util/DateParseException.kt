/*
 * Signals a date string that could not be parsed, quoting both the input and the reason.
 */
package app.ui.util

public class DateParseException(data: String, reason: String) :
    IllegalStateException("Failed to parse date string: \"$data\". Reason: \"$reason\"")
