package app.anilist

/** Settings of the AniList client that are fixed in the app. */
object AppPreferences {
    /** The AniList relation types that count as one franchise (AniListRemoteSource.buildFranchiseLinks). */
    val ALLOWED_RELATIONS: Set<String> = setOf("PREQUEL", "SEQUEL", "PARENT", "SIDE_STORY", "SPIN_OFF", "ALTERNATIVE", "SUMMARY", "COMPILATION")
}
