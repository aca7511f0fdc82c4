package app.audiobook.ui

/** The books page's texts, in Russian or English as the app's language is. */
class BooksHomeStrings(private val russian: Boolean, importing: Boolean = false) {
    private fun t(ru: String, en: String) = if (russian) ru else en

    val title = t("Аудиокниги", "Audiobooks")
    /** The header's button: a folder of the device's books joins the library (while one is imported, it says so). */
    val toggleLabel = if (importing) t("Импорт…", "Importing…") else t("Добавить папку", "Add a folder")
    /** The same texts while a folder's books are imported. */
    fun whileImporting() = BooksHomeStrings(russian, true)
    val importFailed = t("Не удалось импортировать папку", "Couldn't import the folder")
    val finishedText = t("Книга дослушана", "Book finished")
    val emptyText = t("Начните слушать книгу с полки", "Start a book from a shelf")
    fun countText(count: Int) = t("$count ${pluralForm(count, "книга", "книги", "книг")} в процессе", "$count books in progress")
    fun listenedText(duration: String) = t("Прослушано $duration", "Listened $duration")

    val showcase = t("Подборка", "Picks")
    val showcaseSubtitle = t("Из всех источников", "From every source")
    val myBooks = t("Мои книги", "My books")
    val myBooksSubtitle = t("На этом устройстве", "On this device")
    fun books(count: Int) = t("$count ${pluralForm(count, "книга", "книги", "книг")}", if (count == 1) "1 book" else "$count books")
    fun updated(time: String) = t("Обновлено $time", "Updated $time")
    val justNow = t("только что", "just now")
    fun minutesAgo(minutes: Int) = t("$minutes мин назад", "$minutes min ago")
    fun hoursAgo(hours: Int) = t("$hours ч назад", "$hours h ago")
    fun daysAgo(days: Int) = t("$days ${pluralForm(days, "день", "дня", "дней")} назад", if (days == 1) "1 day ago" else "$days days ago")
    val shelfFailed = t("Не загрузилось — нажмите, чтобы повторить", "Didn't load — tap to retry")
    val loading = t("Загрузка…", "Loading…")

    /** Above an open shelf's first three books, and above all of them. */
    val bestOnShelf = t("Лучшее на полке", "Best on the shelf")
    val all = t("Все книги", "All books")

    val listen = t("Слушать", "Listen")
    val close = t("Закрыть", "Close")
    val search = t("Поиск книг", "Search books")

    /** Russian's form of a noun after [n]: one (1, 21), few (2-4, 22-24), many (0, 5-20, 11-14). */
    private fun pluralForm(n: Int, one: String, few: String, many: String) = when {
        n % 100 in 11..14 -> many
        n % 10 == 1 -> one
        n % 10 in 2..4 -> few
        else -> many
    }

    /** A length of [seconds] as hours and minutes ("5 ч 20 мин", "5h 20m"). */
    fun duration(seconds: Long): String {
        val hours = seconds / 3600
        val minutes = seconds % 3600 / 60
        return when {
            hours > 0 && minutes > 0 -> t("$hours ч $minutes мин", "${hours}h ${minutes}m")
            hours > 0 -> t("$hours ч", "${hours}h")
            else -> t("$minutes мин", "${minutes}m")
        }
    }
}
