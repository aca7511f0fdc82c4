package app.util

import app.episodes2.WebCredentialScope
import app.episodes2.WebDavConfig

/** The folder URL of a WebDAV config (base URL with the root path); throws when it does not parse. */
fun WebDavConfig.toUrlString(): String =
    requireNotNull(WebCredentialScope.of(baseUrl, rootPath, false)) { "Invalid WebDAV URL" }.url.toString()
