package com.example.myapplication.audiobooks.data.remote.web

/** Chapter titles taken from audio file names. */
object ChapterTitles {
    private val leadingNumber = Regex("""^\s*\d+\s*[-_.)\]]*\s*""")

    /**
     * The name without its leading track number and separators, with underscores as spaces:
     * "01 - Пролог" gives "Пролог". Null when nothing but the number is left ("01", "001_").
     */
    fun titleFor(fileName: String): String? =
        fileName.replace(leadingNumber, "").replace('_', ' ').trim().takeIf { it.isNotEmpty() && !it.all(Char::isDigit) }
}
