package anilist.model

/**
 * The studios of a media: their nodes.
 */
data class NodesWrapper(
    val nodes: List<Node2?>?,
)
