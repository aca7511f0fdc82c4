/*
 * Single named node; toString prints it under the label Node.
 */
package anilist.model

public data class Node2(
    public val name: String
) {
    public override fun toString(): String = "Node(name=$name)"
}
