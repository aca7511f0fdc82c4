package app.anilist

/**
 * The source reports the requested item as unavailable (for example a 404).
 */
object Missing : ApiResult<Nothing>
