/*
 * WebDAV connection settings with a validity check over the URL, the credentials and the
 * credential scope.
 */
package app.episodes2

import java.net.URI

data class WebDavConfig(
  val baseUrl: String,
  val rootPath: String,
  val username: String,
  val password: String,
  val downloadAllowed: Boolean,
  val allowInsecureHttp: Boolean,
) {
  val isUrlValid: Boolean
    get() {
      val uri = runCatching { URI(baseUrl.trim()) }.getOrNull() ?: return false

      // Plain http passes only when allowInsecureHttp is true, and any other scheme never passes.
      if (uri.scheme != "https" && (uri.scheme != "http" || !allowInsecureHttp)) return false

      // Credentials must come from the fields and not from the URL's user info.
      if (uri.host.isNullOrBlank() || uri.rawUserInfo != null ||
        uri.query != null || uri.fragment != null ||
        username.isBlank() || password.isBlank()
      ) return false

      return WebCredentialScope.of(baseUrl, rootPath, false) != null
    }
}
