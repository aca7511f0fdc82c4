/*
 * Holds one release asset's download URL and its byte size.
 */
package app.anilist

data class GithubAsset(val browserDownloadUrl: String, val size: Long)
