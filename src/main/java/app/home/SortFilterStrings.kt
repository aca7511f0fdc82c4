/*
 * Bundles the text labels of a sorting and filtering panel into one immutable value, with a
 * Russian and an English instance kept as shared constants. A caller picks an instance and reads
 * its fields; nothing here chooses between them or formats text.
 */
package app.home

/**
 * Every field is finished text except noYearTemplate, whose %d must be filled with an integer, for
 * example String.format with 5 gives "5 titles have no release year yet…" in English.
 */
internal data class SortFilterStrings(
    val sectionSort: String,
    val sectionStatus: String,
    val sectionGenres: String,
    val sectionYear: String,
    val sectionRating: String,
    val sectionEpisodes: String,
    val all: String,
    val upToThree: String,
    val resetFilters: String,
    val episodesOpenEnd: String,
    val watchStatusTitle: String,
    val watchStatusAuto: String,
    val watchStatusResetAuto: String,
    val noYearTemplate: String,
) {
    companion object {
        /**
         * Since no parameter has a default, any new field must be supplied here and in ENGLISH or
         * compilation fails.
         */
        val RUSSIAN = SortFilterStrings(
            sectionSort = "Сортировка",
            sectionStatus = "Статус",
            sectionGenres = "Жанры",
            sectionYear = "Год релиза",
            sectionRating = "Рейтинг",
            sectionEpisodes = "Количество серий",
            all = "Все",
            upToThree = "до 3",
            resetFilters = "Сбросить",
            episodesOpenEnd = "и больше",
            watchStatusTitle = "Статус просмотра",
            watchStatusAuto = "Авто",
            watchStatusResetAuto = "Сбросить к автоматическому",
            noYearTemplate = "У %d тайтлов год ещё не определён — под фильтр по году они не попадут",
        )

        /**
         * Arguments are named, so values pair with fields by name rather than by position.
         */
        val ENGLISH = SortFilterStrings(
            sectionSort = "Sort",
            sectionStatus = "Status",
            sectionGenres = "Genres",
            sectionYear = "Release year",
            sectionRating = "Rating",
            sectionEpisodes = "Episodes",
            all = "All",
            upToThree = "up to 3",
            resetFilters = "Reset",
            episodesOpenEnd = "and more",
            watchStatusTitle = "Watch status",
            watchStatusAuto = "Auto",
            watchStatusResetAuto = "Reset to automatic",
            noYearTemplate = "%d titles have no release year yet — the year filter skips them",
        )
    }
}
