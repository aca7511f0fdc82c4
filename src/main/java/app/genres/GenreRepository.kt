package app.genres

import app.anilist.Language

/**
 * Display names of the genre tags the library stores (AniList's English genre names). English shows a tag as it is
 * stored; Russian uses the names below, and a tag without one is shown as stored.
 */
class GenreRepository {
    private val russian: Map<String, String> = mapOf(
        "Action" to "Экшен",
        "Adventure" to "Приключения",
        "Comedy" to "Комедия",
        "Drama" to "Драма",
        "Ecchi" to "Этти",
        "Fantasy" to "Фэнтези",
        "Horror" to "Ужасы",
        "Mahou Shoujo" to "Махо-сёдзё",
        "Mecha" to "Меха",
        "Music" to "Музыка",
        "Mystery" to "Детектив",
        "Psychological" to "Психологическое",
        "Romance" to "Романтика",
        "Sci-Fi" to "Фантастика",
        "Slice of Life" to "Повседневность",
        "Sports" to "Спорт",
        "Supernatural" to "Сверхъестественное",
        "Thriller" to "Триллер",
    )

    fun localizedName(key: String, language: Language): String =
        if (language == Language.RU) russian[key] ?: key else key

    /** The name used in recommendation reasons, which are built in English. */
    fun displayName(key: String): String = localizedName(key, Language.EN)
}
