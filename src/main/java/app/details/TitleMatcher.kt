package app.details

import app.anilist.Language
import app.media2.ImageRef
import app.media2.YouTubeVideo

object TitleMatcher {
    /** Картинка по языку: без языка -> язык UI -> en; ширина (если неизвестна, считается 1920) не меньше 1280. */
    fun pickByUiLanguage(uiLanguage: String, candidates: List<ImageRef>): ImageRef? =
        listOf<String?>(null, uiLanguage, "en")
            .firstNotNullOfOrNull { lang ->
                candidates
                    .filter { it.language == lang && (it.width ?: 1920) >= 1280 }
                    .maxByOrNull { it.score }
            }

    /**
     * Фон: язык UI -> en -> без языка, внутри языка — наибольший score.
     * Если размеры известны, нужна ширина от 300 и соотношение сторон от 1 до 8.
     */
    fun pickByRatingAndLanguage(uiLanguage: String, candidates: List<ImageRef>): ImageRef? {
        // Images with unknown width or height always pass; known sizes must fit, e.g. 1920x1080
        // has aspect 1.78 and passes, 1000x2000 has aspect 0.5 and is dropped.
        val filtered = candidates.filter { ref ->
            val w = ref.width
            val h = ref.height
            if (w == null || h == null) return@filter true
            if (w < 300 || h <= 0) return@filter false
            val aspect = w.toDouble() / h
            aspect in 1.0..8.0
        }
        // distinct removes the repeated "en" when the UI language is already "en", so that
        // language is not searched twice.
        return listOf(uiLanguage, "en", null)
            .distinct()
            .firstNotNullOfOrNull { lang -> filtered.filter { it.language == lang }.maxByOrNull { it.score } }
    }

    /**
     * Счёт попадания видео под трек: +2, если название содержит одну из подстрок,
     * +1 для русского трека, если в названии есть кириллица.
     */
    fun matchScore(titleNeedles: List<String>, track: Language, video: YouTubeVideo): Int {
        val title = video.title.lowercase()
        var score = 0
        // Only the title is lowercased, so needles match only if they are already lowercase.
        if (titleNeedles.any { title.contains(it) }) score += 2
        val isRussianTrack = track == Language.RU
        // The range 'а'..'я' does not include 'ё', so it is checked separately; capitals were
        // lowered above.
        if (isRussianTrack && title.any { it in 'а'..'я' || it == 'ё' }) score += 1
        return score
    }
}
