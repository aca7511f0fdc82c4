/*
 * Turns a positional array of 35 column values into an Anime, checking the count and then casting
 * each slot to its column type. kind selects a branch, yet both branches read the same slots and
 * build the Anime in the same way.
 */
package app.data

import kotlin.jvm.functions.FunctionN

/**
 * Implements FunctionN so it can be called with a vararg array, since 35 parameters exceed the
 * fixed-arity Kotlin function types.
 */
private class RowMapper(
    private val kind: Int,
) : FunctionN<Any> {
    /**
     * Reports 35 so that callers checking arity agree with the size test in invoke.
     */
    override val arity: Int
        get() = 35

    public override operator fun invoke(vararg args: Any?): Any = when (kind) {
    0 -> {
    // A wrong count fails before any cast, so 34 values throw IllegalArgumentException here rather
    // than an index error later.
    if (args.size != 35) throw IllegalArgumentException("Expected 35 arguments")
    // Non-null casts such as as String throw on a null or wrongly typed slot, so a NULL id or
    // title fails here, while as String? and as Long? pass null through.
    val id = args[0] as String
    val title = args[1] as String
    val imagePath = args[2] as String?
    val episodes = args[3] as Long
    val rating = args[4] as Long
    val status = args[5] as String
    val isFavorite = args[6] as Long
    val updatedAt = args[7] as Long
    val orderIndex = args[8] as Long
    val dateAdded = args[9] as Long
    val categoryType = args[10] as String
    val sync_status = args[11] as String
    val comment = args[12] as String
    val isAiRecommendation = args[13] as Long
    // Slots 14 to 19 hold the external ids and their not-found times, all nullable.
    val anilistId = args[14] as Long?
    val malId = args[15] as Long?
    val shikimoriId = args[16] as Long?
    val anilistNotFoundAt = args[17] as Long?
    val malNotFoundAt = args[18] as Long?
    val shikimoriNotFoundAt = args[19] as Long?
    val isPrivate = args[20] as Long
    // Slots 20 to 22 sit between the not-found times and mediaType. Callers must supply values in
    // exactly this position order, which is also the argument order of the Anime constructor.
    val encryptedNotes = args[21] as String?
    val deletedAt = args[22] as Long?
    val mediaType = args[23] as String
    val titleEn = args[24] as String?
    val titleEnCheckedAt = args[25] as Long?
    val titleRu = args[26] as String?
    val titleRuCheckedAt = args[27] as Long?
    val tmdbId = args[28] as Long?
    val tmdbNotFoundAt = args[29] as Long?
    val kinopoiskId = args[30] as Long?
    val kinopoiskNotFoundAt = args[31] as Long?
    val imdbId = args[32] as String?
    val watchStatus = args[33] as String?
    val releaseYear = args[34] as Long?
    Anime(id,title,imagePath,episodes,rating,status,isFavorite,updatedAt,orderIndex,dateAdded,categoryType,sync_status,comment,isAiRecommendation,anilistId,malId,shikimoriId,anilistNotFoundAt,malNotFoundAt,shikimoriNotFoundAt,isPrivate,encryptedNotes,deletedAt,mediaType,titleEn,titleEnCheckedAt,titleRu,titleRuCheckedAt,tmdbId,tmdbNotFoundAt,kinopoiskId,kinopoiskNotFoundAt,imdbId,watchStatus,releaseYear)
    }
    else -> {
    // Every kind other than 0 comes here and repeats the same checks and slot order, so a change
    // to one branch's layout needs the same change in the other.
    if (args.size != 35) throw IllegalArgumentException("Expected 35 arguments")
    val id = args[0] as String
    val title = args[1] as String
    val imagePath = args[2] as String?
    val episodes = args[3] as Long
    val rating = args[4] as Long
    val status = args[5] as String
    val isFavorite = args[6] as Long
    val updatedAt = args[7] as Long
    val orderIndex = args[8] as Long
    val dateAdded = args[9] as Long
    val categoryType = args[10] as String
    val sync_status = args[11] as String
    val comment = args[12] as String
    val isAiRecommendation = args[13] as Long
    val anilistId = args[14] as Long?
    val malId = args[15] as Long?
    val shikimoriId = args[16] as Long?
    val anilistNotFoundAt = args[17] as Long?
    val malNotFoundAt = args[18] as Long?
    val shikimoriNotFoundAt = args[19] as Long?
    val isPrivate = args[20] as Long
    val encryptedNotes = args[21] as String?
    val deletedAt = args[22] as Long?
    val mediaType = args[23] as String
    val titleEn = args[24] as String?
    val titleEnCheckedAt = args[25] as Long?
    val titleRu = args[26] as String?
    val titleRuCheckedAt = args[27] as Long?
    val tmdbId = args[28] as Long?
    val tmdbNotFoundAt = args[29] as Long?
    val kinopoiskId = args[30] as Long?
    val kinopoiskNotFoundAt = args[31] as Long?
    val imdbId = args[32] as String?
    val watchStatus = args[33] as String?
    val releaseYear = args[34] as Long?
    Anime(id,title,imagePath,episodes,rating,status,isFavorite,updatedAt,orderIndex,dateAdded,categoryType,sync_status,comment,isAiRecommendation,anilistId,malId,shikimoriId,anilistNotFoundAt,malNotFoundAt,shikimoriNotFoundAt,isPrivate,encryptedNotes,deletedAt,mediaType,titleEn,titleEnCheckedAt,titleRu,titleRuCheckedAt,tmdbId,tmdbNotFoundAt,kinopoiskId,kinopoiskNotFoundAt,imdbId,watchStatus,releaseYear)
    }
  }
}
