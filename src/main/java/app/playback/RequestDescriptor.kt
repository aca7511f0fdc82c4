/*
 * Request identity: URI, method, absolute range end and custom key.
 */
package app.playback

import android.net.Uri

internal data class RequestDescriptor(
    val uri: Uri,
    val httpMethod: Int,
    val absoluteRangeEnd: Long?,
    val customKey: String?,
)
