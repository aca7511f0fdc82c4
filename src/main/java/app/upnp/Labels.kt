package app.upnp

/**
 * The header lines of one SSDP answer (or NOTIFY) that discovery reads: the device's [usn]
 * ("uuid:…::urn:…"), the [location] of its description and the [address] that answered.
 */
data class Labels(
    val usn: String?,
    val location: String,
    val address: String,
) {
    companion object {
        /**
         * The answer [text] from [address]; null when it is no HTTP-style SSDP message or names
         * no LOCATION. Header names are case-insensitive.
         */
        fun parse(text: String, address: String): Labels? {
            val lines = text.split("\r\n", "\n")
            val first = lines.firstOrNull()?.trim() ?: return null
            if (!first.startsWith("HTTP/1.1 200") && !first.startsWith("NOTIFY")) return null
            val headers = lines.drop(1).mapNotNull { line ->
                val colon = line.indexOf(':')
                if (colon <= 0) null else line.substring(0, colon).trim().uppercase() to line.substring(colon + 1).trim()
            }.toMap()
            val location = headers["LOCATION"]?.takeIf { it.isNotBlank() } ?: return null
            return Labels(headers["USN"], location, address)
        }
    }
}
