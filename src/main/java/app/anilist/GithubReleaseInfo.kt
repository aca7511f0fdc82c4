/*
 * Groups one release's tag, links, and optional body, asset, name and sha256 fields.
 */
package app.anilist

data class GithubReleaseInfo(
    val tagName: String,
    val htmlUrl: String,
    val downloadUrl: String,
    val body: String?,
    val apkAsset: GithubAsset?,
    val apkName: String?,
    val sha256: String?,
)
