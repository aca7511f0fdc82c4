package app.wikidata

private val imdbIdPattern = Regex("tt\\d{5,10}")

/** An IMDb id as lookups expect it ("tt" and digits, lowercase), or null for anything else. */
fun String?.sanitizeLookupId(): String? =
    this?.trim()?.lowercase()?.takeIf { imdbIdPattern.matches(it) }
