package app.audiobooks.providers

import app.log.MiscUtils

/**
 * Result of parsing a torrent audiobook release title.
 */
internal data class TorrentTitle(
    val authors: List<String>,
    val title: String,
    val year: Int?,
    val notes: List<String>,
) {
    companion object {
        // format hints appearing AFTER the main "Author - Title (YEAR)" portion
        private val _FORMAT_SUFFIX = Regex(
            """\s*\b(?:MP3|M4B|M4A|AAC|OGG|OPUS|FLAC)\b.*$""",
            RegexOption.IGNORE_CASE
        )

        /**
         * Splits a tracker release title into structured fields.
         *
         *   1. Pull year and any `[...]` bracket runs, then strip those and the trailing format suffix.
         *   2. What remains contains `Author - Book` (or just `Book`).  Split on the first
         *      ` - ` / ` – ` / ` — `.
         */
        fun parse(raw: String): TorrentTitle {
            val s = raw.trim()
            // Takes the first four-digit year in parentheses; for a range like (1998-2003) only
            // the start year is kept.
            val year = Regex("""\((\d{4})(?:\s*[-–]\s*\d{4})?\)""").find(s)?.groupValues?.get(1)?.toIntOrNull()
            val notes = Regex("""\[([^\]]*)]""").findAll(s).map { it.groupValues[1].trim() }.toList()
            var rest = s
            rest = rest.replace(Regex("""\[[^\]]*]"""), " ")
            // Strip brackets and years before the format suffix, so that "Book (2001) [Narrator]
            // MP3 128" leaves just "Book".
            rest = rest.replace(Regex("""\(\d{4}(?:\s*[-–]\s*\d{4})?\)"""), " ")
            // Drops everything from the first format word to the end, so words after it are lost.
            rest = _FORMAT_SUFFIX.replace(rest, "")
            rest = MiscUtils.replaceRegexTrimmed("""\s+""", rest, " ")
            // first " - " / " – " / " — " splits author from title
            val sep = Regex("""(?:^|\s)[-–—]\s""").find(rest)
            // A dash with nothing before it gives no author rather than an empty one.
            val authorPart = sep?.let { rest.substring(0, it.range.first).trim().ifEmpty { null } }
            // With no separator the whole cleaned string is the title and authors stays empty.
            val titlePart = sep?.let { rest.substring(it.range.last + 1).trim() } ?: rest
            return TorrentTitle(listOfNotNull(authorPart), titlePart, year, notes)
        }
    }
}
