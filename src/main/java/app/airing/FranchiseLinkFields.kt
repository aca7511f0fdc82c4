package app.airing

import app.graphql.l_2

/**
 * Only id is required; relations may be null when no links are returned.
 */
data class FranchiseLinkFields(val id: Int, val idMal: Int?, val relations: FranchiseConnection?) :
    l_2 {
}
