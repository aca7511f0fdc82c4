/*
 * Produces list item prefixes: kind 0 always gives a bullet, and any other kind gives startNumber
 * plus index followed by ". ", so start 3 and index 2 yield "5. ".
 */
package compose

import api.ApiClient
import app.ui.TextUtils2

class ListMarkerProvider(
    val kind: Int // 0 = bulleted, non-zero = ordered
) {
    fun marker(
        contentType: ApiClient,
        startNumber: Int,
        index: Int
    ): String {
        return when (kind) {
            0 -> "• "
            else -> {
                val number = startNumber + index
                TextUtils2.concatIntString(number, ". ")
            }
        }
    }
}
