/*
 * Builds the prompt that asks the AI to explain one stats card. The snapshot's kind picks the
 * system text, and every kind then gets the same closing instruction to answer with a single JSON
 * object holding an explanation. The user text is the card's data lines under "Data:", then a
 * language instruction. Bar and donut lines come from the two localizedLabel extensions below,
 * which name each genre in the requested language through the genre repository. Numbers are
 * formatted with Locale.US, so decimals use a point whatever the device's locale.
 */
package app.stats2

import app.anilist.Language
import app.genres.GenreRepository
import java.util.Locale

/**
 * The stats card explanation prompt (moved here from AppHelpers, where it stood as buildInsightRequest): the
 * system text describes the card and asks for {"explanation": ...}; the user text lists the card's data.
 */
internal fun buildExplainPrompt(
    snapshot: StatsCardSnapshot,
    language: Language,
    genreRepository: GenreRepository,
): Prompt {
    // The three descriptions differ only in how they describe the chart and share their tone and
    // structure instructions. The JSON suffix is appended after the when, so it closes every
    // kind's text.
    val system =
        when (snapshot.kind) {
            MediaKind.BAR -> "This is a bar chart of your top-5 anime genres ranked by your AVERAGE personal rating on a 10-point scale; each bar's height is that genre's mean rating, and genres with too few titles are excluded. Speak DIRECTLY to the user in the second person (informal 'you', like a friend), e.g. \"this chart shows what you enjoy the most...\". Structure your answer in two short parts: FIRST one sentence explaining what this chart is and how to read it (what its axes / segments / numbers mean), THEN 2-3 sentences on what this particular data says about you and your taste. Friendly tone, plain language, no bullet lists, no markdown, do not repeat every raw number verbatim. Write it as one flowing paragraph."

            MediaKind.DONUT -> "This is a donut chart of your top-5 most-watched anime genres; each segment's size is that genre's part among the genre tags of these five, the legend gives how many of your titles carry the genre and what share of the whole collection that is. A title has several genres, so the shares add up to more than 100%. The number in the center is the total number of titles in your collection. Speak DIRECTLY to the user in the second person (informal 'you', like a friend), e.g. \"this chart shows what you enjoy the most...\". Structure your answer in two short parts: FIRST one sentence explaining what this chart is and how to read it (what its axes / segments / numbers mean), THEN 2-3 sentences on what this particular data says about you and your taste. Friendly tone, plain language, no bullet lists, no markdown, do not repeat every raw number verbatim. Write it as one flowing paragraph."

            MediaKind.CARDS -> "These are 4 headline stats of your anime collection: total titles watched, average rating you gave (10-point scale), total episodes watched, and favorites count. Speak DIRECTLY to the user in the second person (informal 'you', like a friend), e.g. \"this chart shows what you enjoy the most...\". Structure your answer in two short parts: FIRST one sentence explaining what this chart is and how to read it (what its axes / segments / numbers mean), THEN 2-3 sentences on what this particular data says about you and your taste. Friendly tone, plain language, no bullet lists, no markdown, do not repeat every raw number verbatim. Write it as one flowing paragraph."
        } +
            " Respond ONLY with a single JSON object, no prose, no markdown: {\"explanation\": \"<text>\"}."

    // Each kind yields one line per item, joined with newlines.
    val data =
        when (snapshot.kind) {
            // One line per bar, e.g. "<name>: 8.25 (12 titles)". An empty bar list gives an empty
            // data section.
            MediaKind.BAR -> snapshot.barData.joinToString("\n") { it.localizedLabel(language, genreRepository) }
            // When the snapshot has no donut data, the data section is an empty string rather than
            // null.
            MediaKind.DONUT -> snapshot.donutData?.slices?.joinToString("\n") { it.localizedLabel(language, genreRepository) } ?: ""
            // Four fixed lines. The average rating keeps one decimal, so 7.84 is written as "7.8".
            MediaKind.CARDS -> listOf(
                "Total titles: ${snapshot.totalAnime}",
                "Average rating: ${String.format(
                    Locale.US,
                    "%.1f",
                    snapshot.avgRating,
                )}",
                "Total episodes: ${snapshot.totalEpisodes}",
                "Favorites: ${snapshot.favorites}",
            ).joinToString("\n")
        }
    // Only Russian gets its own instruction; every other language is answered in English.
    val langInstruction = if (language == Language.RU) {
        "Ответь на русском, обращаясь ко мне на «ты»."
    } else {
        "Answer in English."
    }
    // The result is "Data:", the data lines, a blank line and then the language instruction.
    return Prompt(system, "Data:\n$data\n\n$langInstruction")
}

/** A bar's data line: the genre's name, its mean rating and how many titles it rests on. */
internal fun BarChartEntry.localizedLabel(language: Language, genreRepository: GenreRepository): String =
    "${genreRepository.localizedName(tagId, language)}: ${String.format(Locale.US, "%.2f", averageRating)} ($titleCount titles)"

/** A donut slice's data line: the genre's name, how many titles carry it and their share of the collection. */
internal fun Any?.localizedLabel(language: Language, genreRepository: GenreRepository): String {
    // The receiver must be a TagFrequencySlice. A BarChartEntry receiver resolves to the more
    // specific extension above, so this one is used for the donut's slices.
    val slice = this as TagFrequencySlice
    // The collection share is a fraction that is rounded to a whole percent, so 0.3 becomes 30 and
    // the line reads "(30% of the collection)".
    return "${genreRepository.localizedName(slice.tagId, language)}: ${slice.count} titles " +
        "(${Math.round(slice.collectionShare * 100f)}% of the collection)"
}
