/*
 * Pairs a FranchiseLinkFields value with its GraphQL type name; toString labels the pair Medium.
 */
package anilist.model

import app.airing.FranchiseLinkFields

data class FranchiseMedium(
    val typename: String,
    val franchiseLinkFields: FranchiseLinkFields,
) {
    override fun toString() = "Medium(__typename=$typename, franchiseLinkFields=$franchiseLinkFields)"
}
