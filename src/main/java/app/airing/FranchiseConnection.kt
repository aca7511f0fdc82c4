package app.airing

/**
 * The relations of a media in the franchise-links query; neither the list nor its edges may be null.
 */
data class FranchiseConnection(val edges: List<RelationEdgeView>)
