package app.recommend

/**
 * Search titles for a library seed, with a flag telling whether the seed's
 * data is complete.
 */
internal class SeedTitles(
    val seed: RecSeed,
    val titles: List<String>,
    val isComplete: Boolean,
)
