package app.airing

import app.empty.MediaType2

/**
 * Only id is required; idMal and type may be null.
 */
data class MediaSummaryNode(val id: Int, val idMal: Int?, val type: MediaType2?) {
    // Printed under the short model name "Node"
    override fun toString(): String = "Node(id=$id, idMal=$idMal, type=$type)"
}
