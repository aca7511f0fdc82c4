package util

import java.util.Locale

/** [bytes] in decimal megabytes with one decimal, a comma for Russian ("12,4"). */
fun formatMegabytes(bytes: Long, russian: Boolean): String {
    val text = String.format(Locale.ROOT, "%.1f", bytes / 1E06)
    return if (russian) text.replace('.', ',') else text
}
