/*
 * A CachePolicy case that holds a CacheEntry as its cause.
 */
package auth.session

internal data class RefreshFailure(val cause: CacheEntry) : CachePolicy
