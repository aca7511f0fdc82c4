/*
 * A language state that carries one media reference as its only value.
 */
package app.language

import app.media.MediaRef

data class DownloadModel(val model: MediaRef) : Language
