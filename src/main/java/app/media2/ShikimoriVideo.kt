/*
 * Holds one video link with its kind and optional name and hosting.
 */
package app.media2

data class ShikimoriVideo(val kind: String, val name: String?, val url: String, val hosting: String?)
