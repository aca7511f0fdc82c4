/*
 * An ApiClient case that carries the replaced SeriesDetail as oldSession.
 */
package auth.session

import identity.SeriesDetail

internal data class Refresh(val oldSession: SeriesDetail) : ApiClient
