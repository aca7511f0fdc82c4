/*
 * Chooses every calendar label once, Russian or English by a single flag, and builds episode
 * labels on demand from the same flag.
 */
package app.animation2;

public final class CalendarStrings {

    public final boolean russian;
    public final String calendarTitle;
    public final String collectingText;
    public final String nothingAiringText;
    public final String emptyHintText;
    public final String noEpisodesText;
    public final String pickDayHint;
    public final String monthLabel;
    public final String weekLabel;
    public final String outWord;
    public final String airsWord;

    public CalendarStrings(boolean russian) {
        this.russian = russian;
        // Each label is fixed in the constructor, so switching language needs a new instance.
        this.calendarTitle = russian ? "Календарь выходов" : "Release calendar";
        this.collectingText = russian ? "Собираем расписание…" : "Collecting the schedule…";
        this.nothingAiringText = russian ? "Сейчас ничего не выходит" : "Nothing is airing right now";
        this.emptyHintText = russian ? "Здесь появятся тайтлы, у которых идёт сезон: аниме с отметкой «выходит» и сериалы в эфире." : "Titles with a season in progress appear here: airing anime and series.";
        this.noEpisodesText = russian ? "В этот день серий нет" : "No episodes on this day";
        this.pickDayHint = russian ? "Выберите другой день недели или растяните календарь" : "Pick another day or pull the calendar open";
        this.monthLabel = russian ? "Месяц" : "Month";
        this.weekLabel = russian ? "Неделя" : "Week";
        this.outWord = russian ? "вышла" : "out";
        this.airsWord = russian ? "выйдет" : "airs";
    }

    /**
     * A null episode number gives a generic new-episode label. Otherwise the number follows a
     * prefix, so 5 yields "Episode 5" in English and "Серия 5" in Russian.
     */
    public final String episodeLabel(Integer episode) {
        boolean russianUi = this.russian;
        if (episode == null) {
            return russianUi ? "Новая серия" : "New episode";
        }
        return (russianUi ? "Серия " : "Episode ") + episode;
    }
}
