/*
 * ReleaseTitleParser turns a raw torrent release title into a VftReleaseInfo. parseRelease trims
 * the title once and then runs independent scans over it: a year regex, a split on the first slash
 * into Russian and English names, several season and episode regexes that fill sorted sets, and
 * quality, studio, language, codec and source tag lookups. cleanTitle reduces each slash half to a
 * bare name before containsCyrillic and containsLatin decide which field it fills. The object
 * keeps no per-call state; its patterns and tag lists are built once, when the object is
 * initialized.
 */
package app.di.modules

import com.example.myapplication.media.source.vftmodule.VftReleaseInfo

object ReleaseTitleParser {

    fun cleanTitle(raw: String): String {
        var s = raw.trim()
        val positions = listOf(s.indexOf('(').takeIf { it >= 0 }, s.indexOf('[').takeIf { it >= 0 }, s.indexOf('|').takeIf { it >= 0 }).filterNotNull()
        if (positions.isNotEmpty()) {
            val cut = positions.maxOrNull() ?: -1
            // The cut is made only when the position is above 0, so a title that begins with a
            // bracket is not emptied.
            if (cut > 0) s = s.substring(0, cut)
        }
        // Whatever follows a separator or whitespace and a bracket, S-number, year, resolution or
        // tag word is dropped up to the end. For "Show S01 1080p" this leaves "Show ".
        s = SUFFIX_PATTERN.replace(s, " ")
        s = s.replace(Regex("\\[[^\\]]*]"), " ")
        s = s.replace(Regex("\\([^)]*\\)"), " ")
        s = s.replace(Regex("\\s+"), " ").trim()
        return s
    }

    fun containsCyrillic(s: String): Boolean {
        for (ch in s) {
            // The range 'а'..'я' does not include ё, so ё and Ё are checked separately. Cyrillic
            // letters outside the Russian alphabet do not count.
            if (ch in 'а'..'я' || ch in 'А'..'Я' || ch == 'ё' || ch == 'Ё') return true
        }
        return false
    }

    fun containsLatin(s: String): Boolean {
        for (ch in s) {
            if (ch in 'a'..'z' || ch in 'A'..'Z') return true
        }
        return false
    }

    fun parseRelease(rawTitle: String): VftReleaseInfo {
        val clean = rawTitle.trim()

        var year: Int? = null
        val yMatch = YEAR_PATTERN.find(clean)
        // Only the first four digits are captured, so a span such as "2019-2021" gives 2019.
        if (yMatch != null) year = yMatch.groupValues[1].toIntOrNull()

        // Titles RU/EN — split by first slash
        var titleRu: String? = null
        var titleEn: String? = null
        val slashIdx = clean.indexOf('/')
        // A slash at index 0 counts as no split. Only the text between the first and second slash
        // becomes the second title. If the first half has neither alphabet, both titles stay null.
        if (slashIdx > 0) {
            val beforeSlash = cleanTitle(clean.substring(0, slashIdx))
            var afterSlash = clean.substring(slashIdx + 1)
            val slashIdx2 = afterSlash.indexOf('/')
            if (slashIdx2 > 0) afterSlash = afterSlash.substring(0, slashIdx2)
            val afterClean = cleanTitle(afterSlash)
            if (containsCyrillic(beforeSlash)) {
                titleRu = beforeSlash
                if (containsLatin(afterClean)) titleEn = afterClean
            } else if (containsLatin(beforeSlash)) {
                titleEn = beforeSlash
                if (containsCyrillic(afterClean)) titleRu = afterClean
            }
        } else {
            val single = cleanTitle(clean)
            if (containsCyrillic(single)) titleRu = single else if (containsLatin(single)) titleEn = single
        }

        // Season numbers + ranges
        val seasons = mutableSetOf<Int>()
        // This matches S01E02 forms. Each season set below drops duplicates, so overlapping
        // patterns are harmless.
        Regex("[sS](\\d{1,2})[eE]", RegexOption.IGNORE_CASE).findAll(clean).forEach {
            it.groupValues[1].toIntOrNull()?.let { n -> seasons.add(n) }
        }
        // This matches S-ranges: "S01-S03" adds 1, 2 and 3. A reversed range such as "S05-S02"
        // adds nothing.
        Regex("\\bS(\\d{1,2})(?:\\s*[-–—]\\s*S?(\\d{1,2}))?\\b", RegexOption.IGNORE_CASE).findAll(clean).forEach {
            val start = it.groupValues[1].toIntOrNull() ?: return@forEach
            val end = it.groupValues[2].ifEmpty { null }?.toIntOrNull() ?: start
            if (start <= end) (start..end).forEach { n -> seasons.add(n) }
        }
        // The separator may be a Latin x or a Cyrillic х. For "1-2x10", seasons 1 and 2 are added.
        Regex("(?:\\b|\\[)(\\d{1,2})(?:\\s*[-–—]\\s*(\\d{1,2}))?\\s*[xхXХ]\\s*\\d{1,3}", RegexOption.IGNORE_CASE).findAll(clean).forEach {
            val start = it.groupValues[1].toIntOrNull() ?: return@forEach
            val end = it.groupValues[2].ifEmpty { null }?.toIntOrNull() ?: start
            if (start <= end) (start..end).forEach { n -> seasons.add(n) }
        }
        // This matches a number before a form of "сезон", such as "2 сезон" or "1-3 сезоны".
        Regex("(?:\\b|\\[)(\\d{1,2})(?:\\s*[-–—]\\s*(\\d{1,2}))?\\s*(?:-?[ыийео]?й?\\s+сезон[а-я]*|\\s+сезон[а-я]*)", RegexOption.IGNORE_CASE).findAll(clean).forEach {
            val start = it.groupValues[1].toIntOrNull() ?: return@forEach
            val end = it.groupValues[2].ifEmpty { null }?.toIntOrNull() ?: start
            if (start <= end) (start..end).forEach { n -> seasons.add(n) }
        }
        Regex("сезон[а-я]*\\s*:?\\s*(\\d{1,2})(?:\\s*[-–—]\\s*(\\d{1,2}))?", RegexOption.IGNORE_CASE).findAll(clean).forEach {
            val start = it.groupValues[1].toIntOrNull() ?: return@forEach
            // An empty group gives null from toIntOrNull, so a lone "Сезон: 4" adds only 4.
            val end = it.groupValues[2].toIntOrNull() ?: start
            if (start <= end) (start..end).forEach { n -> seasons.add(n) }
        }
        val seasonList = seasons.sorted()

        // Episode numbers + ranges
        val episodes = mutableSetOf<Int>()
        Regex("[sS]\\d{1,2}[eE](\\d{1,3})", RegexOption.IGNORE_CASE).findAll(clean).forEach {
            it.groupValues[1].toIntOrNull()?.let { n -> episodes.add(n) }
        }
        // This matches "E05", "Episode 7" or "серия 3".
        Regex("\\b(?:e|ep|episode|серия)[\\s._-]*(\\d{1,3})\\b", RegexOption.IGNORE_CASE).findAll(clean).forEach {
            it.groupValues[1].toIntOrNull()?.let { n -> episodes.add(n) }
        }
        Regex("\\b\\d{1,2}x(\\d{1,3})(?:\\s*[-–—]\\s*(\\d{1,3}))?\\b", RegexOption.IGNORE_CASE).findAll(clean).forEach {
            val start = it.groupValues[1].toIntOrNull() ?: return@forEach
            val end = it.groupValues[2].ifEmpty { null }?.toIntOrNull() ?: start
            if (start <= end) (start..end).forEach { n -> episodes.add(n) }
        }
        // This matches "[1-8 из 10]" and yields episodes 1 through 8. The season prefix "[2x" is
        // allowed but not captured.
        Regex("\\[(?:\\d{1,2}(?:\\s*[-–—]\\s*\\d{1,2})?\\s*[xхXХ]\\s*)?(\\d{1,3})(?:\\s*[-–—]\\s*(\\d{1,3}))?\\s+из\\s+\\d+\\]", RegexOption.IGNORE_CASE).findAll(clean).forEach {
            val start = it.groupValues[1].toIntOrNull() ?: return@forEach
            val end = it.groupValues[2].ifEmpty { null }?.toIntOrNull() ?: start
            if (start <= end) (start..end).forEach { n -> episodes.add(n) }
        }
        // This matches "5 серия" or "1-3 серии", in which case the range gives episodes 1, 2 and
        // 3.
        Regex("(?:\\b|сери[яие][\\s:]*)(\\d{1,3})(?:\\s*[-–—]\\s*(\\d{1,3}))?\\s*сери[яий]", RegexOption.IGNORE_CASE).findAll(clean).forEach {
            val start = it.groupValues[1].toIntOrNull() ?: return@forEach
            val end = it.groupValues[2].ifEmpty { null }?.toIntOrNull() ?: start
            if (start <= end) (start..end).forEach { n -> episodes.add(n) }
        }
        val episodeList = episodes.sorted()

        // Quality
        val quality: String? = when {
            // The highest resolution found wins. BDRip and WEB-DL are used only when no resolution
            // token matches.
            RES_4K_PATTERN.containsMatchIn(clean) -> "2160p"
            RES_1080_PATTERN.containsMatchIn(clean) -> "1080p"
            RES_720_PATTERN.containsMatchIn(clean) -> "720p"
            RES_480_PATTERN.containsMatchIn(clean) -> "480p"
            clean.contains("BDRip", true) -> "BDRip"
            clean.contains("WEB-DL", true) -> "WEB-DL"
            else -> null
        }

        // --- Studios & language ---
        val detectedStudios = mutableListOf<String>()
        val lower = clean.lowercase()
        // The tags are matched as case-insensitive substrings, so a short tag like "VO" also hits
        // inside "MVO". The list is made distinct when the result is returned.
        for (studio in STUDIO_TAGS) {
            if (clean.contains(studio, ignoreCase = true)) detectedStudios.add(studio)
        }

        var isDubbing = false
        // The loop stops at the first language tag found. The tags are lowercase and are compared
        // against the lowercased title.
        for (lang in LANGUAGE_TAGS) {
            val rgx = "\\b${Regex.escape(lang)}\\b".toRegex()
            if (rgx.containsMatchIn(lower) || lower.contains("+$lang") || lower.contains("/$lang") || lower.contains(" $lang ") || lower.contains("($lang)") || lower.contains("[$lang]")) { isDubbing = true; break }
        }

        // The flag becomes false only when the title has no Cyrillic, no detected studio other
        // than "Original" or "English", and no "rus" or "рус". So "Show.S01.1080p.WEB-DL" gives
        // false, while "Show.S01.RUS" gives true.
        var hasRussianAudio = true
        if (!containsCyrillic(clean)) {
            val anyRu = detectedStudios.firstOrNull { it !in listOf("Original", "English") }
            if (anyRu == null) {
                if (!lower.contains("rus") && !lower.contains("рус")) hasRussianAudio = false
            }
        }

        // List order decides, not position in the title. A title with both "x264" and "HEVC" gives
        // "HEVC", and "HDTVRip" gives "HDTV".
        val videoCodec = CODEC_TAGS.firstOrNull { clean.contains(it, ignoreCase = true) }
        val ripType = SOURCE_TAGS.firstOrNull { clean.contains(it, ignoreCase = true) }

        return VftReleaseInfo(
            rawTitle = clean,
            titleRu = titleRu,
            titleEn = titleEn,
            year = year,
            seasons = seasonList,
            episodes = episodeList,
            quality = quality,
            studios = detectedStudios.distinct(),
            isDubbing = isDubbing,
            hasRussianAudio = hasRussianAudio,
            videoCodec = videoCodec,
            ripType = ripType
        )
    }

    // --- Precompiled regexes ---
    private val YEAR_PATTERN = Regex("\\b(19\\d\\d|20\\d\\d)(?:\\s*[-–—]\\s*\\d{4})?\\b")

    /**
     * Word boundaries stop "1080p" from matching inside longer tokens, and IGNORE_CASE lets "4K"
     * and "UHD" match.
     */
    private val RES_4K_PATTERN = Regex("\\b(2160p|4k|uhd)\\b", RegexOption.IGNORE_CASE)
    private val RES_1080_PATTERN = Regex("\\b(1080p|1080i)\\b", RegexOption.IGNORE_CASE)
    private val RES_720_PATTERN = Regex("\\b(720p)\\b", RegexOption.IGNORE_CASE)
    private val RES_480_PATTERN = Regex("\\b(480p|576p)\\b", RegexOption.IGNORE_CASE)

    private val SOURCE_TAGS = listOf("BD-Remux", "BDRemux", "BDRip", "BRRip", "Blu-Ray", "BluRay", "WEB-DL", "WEBDL", "WEBRip", "HDTV", "HDTVRip", "DVB", "SATRip", "DVDRip")
    private val CODEC_TAGS = listOf("x265", "h265", "HEVC", "x264", "h264", "AVC", "AV1", "10bit")
    private val STUDIO_TAGS = listOf("LostFilm", "Red Head Sound", "RHS", "HDRezka", "Rezka", "Кубик в Кубе", "NewStudio", "AlexFilm", "TVShows", "AniLibria", "AniDUB", "SHIZA Project", "Пифагор", "Мосфильм", "Дубляж", "DVO", "MVO", "AVO", "VO")
    private val LANGUAGE_TAGS = listOf("original", "оригинал", "eng", "english", "английский", "multi-audio", "multi", "dual audio", "dual-audio", "jap", "japanese", "японский")

    /**
     * The plain whitespace alternative lets a single space before a keyword start the cut, so
     * "Movie 2020" becomes "Movie".
     */
    private val SUFFIX_PATTERN = Regex(
        "(?:\\s*[-–—|/]\\s*|\\s+)(?:[\\[(]|S\\d{1,2}|\\b(?:19\\d\\d|20\\d\\d|2160p|1080p|720p|480p|4k|uhd|bdrip|bdremux|web-dl|webdl|webrip|hdtv|dvdrip|dvd|mvo|dvo|avo|sub|dub|rus|eng)\\b).*$", RegexOption.IGNORE_CASE)
}
