package app.recommend;

import kotlin.text.Regex;
import kotlin.text.RegexOption;

// Patterns for bracketed format/year tags and season or part markers in titles.
public final class TitleSuffixPatterns {
    /**
     * Exposed under the name Companion although its type is TitleNormalizer.
     */
    public static final TitleNormalizer Companion = TitleNormalizer.INSTANCE;

    /**
     * Matches a parenthesized or bracketed format tag or four-digit year, with leading whitespace,
     * e.g. " (TV)" or "[2019]", ignoring case.
     */
    public static final Regex bracketTag = new Regex("\\s*[(\\[]\\s*(tv|ova|ona|oad|movie|special|\\d{4})\\s*[)\\]]", RegexOption.IGNORE_CASE);

    /**
     * Matches English and Russian season, part and cour markers, including forms such as "2nd
     * season" and "s2".
     */
    public static final Regex seasonMarker = new Regex("\\b(the\\s+)?(final\\s+season|season\\s*\\d+|\\d+(st|nd|rd|th)\\s+season|part\\s*\\d+|cour\\s*\\d+|s\\d+|\\d+\\s*сезон|сезон\\s*\\d+|часть\\s*\\d+)\\b", RegexOption.IGNORE_CASE);
}
