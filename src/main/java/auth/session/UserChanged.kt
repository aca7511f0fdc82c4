/*
 * Same shape as Refresh but a distinct ApiClient type, so the two never compare equal.
 */
package auth.session

import identity.SeriesDetail

internal data class UserChanged(val oldSession: SeriesDetail) : ApiClient
