package app.anilist

/**
 * The source answered, but has nothing for the request.
 */
object Empty : ApiResult<Nothing>
