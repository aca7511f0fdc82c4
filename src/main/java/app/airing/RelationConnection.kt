package app.airing

/**
 * The relations of a media in the episode-check query: a nullable list of nullable edges.
 */
data class RelationConnection(val edges: List<RelationEdge?>?)
