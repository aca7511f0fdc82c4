/*
 * A book change event that carries a new cover URL and prints itself as Changed(coverUrl=...).
 */
package app.library

data class CoverChanged(val coverUrl: String) : BookChangeEvent {
    override fun toString(): String = "Changed(coverUrl=$coverUrl)"
}
