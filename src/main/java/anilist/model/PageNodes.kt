package anilist.model

/**
 * The studios of a media in the details query: their nodes.
 */
data class PageNodes(
    val nodes: List<NamedNode?>?,
)
