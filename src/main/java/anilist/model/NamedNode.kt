/*
 * Wraps a single required name; toString labels it Node.
 */
package anilist.model

data class NamedNode(
    val name: String,
) {
    override fun toString() = "Node(name=$name)"
}
