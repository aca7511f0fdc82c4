package app.settings.ui

import androidx.compose.runtime.MutableState
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** Acts on the text in [inputState]: kind 0 installs it as an addon link, any other kind submits it as typed. */
class AddonUrlAction(
  val viewModel: ViewStateHolder,
  val inputState: MutableState<String>,
  val kind: Int,
) : () -> Unit {
  override fun invoke() {
    when (kind) {
      0 -> {
        val vm = viewModel.failure
        val current = inputState.value
        val store = vm.sourceEndpoint
        if (store != null) {
          // Trim surrounding whitespace and drop a leading U+FEFF, then resolve the typed link (URL or
          // stremio:// deep link) to the manifest link; null if it isn't an addon manifest link.
          val manifestUrl = current.trim().removePrefix("\uFEFF").addonManifestUrl()
          if (manifestUrl == null) {
            vm.mutableState.update {
              it.copy(
                message = PlaybackSourceMessage.CUSTOM_SOURCE_REJECTED,
                installError = "Paste the link to the addon (its manifest.json)",
              )
            }
          } else {
            // Install runs in the view model's scope, so it outlives this click and is cancelled
            // with the view model.
            vm.viewModelScope.launch {
              vm.loadSource(store, manifestUrl)
            }
          }
        }
        // The field is cleared even when the link is rejected or no endpoint is set, so the typed
        // text is never kept.
        inputState.value = ""
      }
      else -> {
        viewModel.failure.submitInput(inputState.value)
        inputState.value = ""
      }
    }
  }
}

/**
 * Turns a typed addon link into the link of its manifest.json, keeping any query string.
 * Returns null for empty input, input with whitespace, or input that doesn't look like a link.
 */
private fun String.addonManifestUrl(): String? {
  // Inner whitespace is rejected after trimming, since a real link never contains it.
  if (isEmpty() || any { it.isWhitespace() }) return null
  val url = when {
    startsWith("stremio://") -> "https://" + substring(10)
    startsWith("https://") || startsWith("http://") -> this
    // Other schemes, and bare text whose host part has no dot, are refused rather than guessed as
    // links.
    contains("://") || !substringBefore('/').contains('.') -> return null
    else -> "https://" + this
  }
  val queryStart = url.indexOf('?')
  val path = if (queryStart >= 0) url.substring(0, queryStart) else url
  val query = if (queryStart >= 0) url.substring(queryStart) else ""
  return if (!path.endsWith(".json")) path.trimEnd('/') + "/manifest.json" + query else url
}
