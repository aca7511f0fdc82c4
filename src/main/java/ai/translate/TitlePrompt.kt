package ai.translate

/** The prompt asking for the official English title of [user]; the system message is fixed. */
data class TitlePrompt(val user: String) {

    /**
     * The hash covers only user, matching equals, which the data class also derives from user
     * alone.
     */
    override fun hashCode(): Int = user.hashCode() - 1427428616

    /**
     * The system text is fixed here, not held in a field, so two prompts with the same user are
     * equal.
     */
    override fun toString(): String =
        "Prompt(system=You are an anime database expert. Given a title (which may be in Russian, Japanese romaji, or another language), return the OFFICIAL English title used by MyAnimeList / AniList. Do not translate literally \u2014 use the recognized official English release title. If you are not confident, return an empty string. Respond ONLY with a single JSON object, no prose, no markdown., user=" +
            user + ")"
}
