/*
 * Wraps a ServerException so it can be carried as a CacheEntry.
 */
package auth.session

import api.error.ServerException

internal data class InternalServerError(val exception: ServerException) : CacheEntry
