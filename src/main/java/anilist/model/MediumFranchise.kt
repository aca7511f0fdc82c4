/*
 * Pairs a response __typename with its FranchiseLinkFields fragment data; toString uses the
 * GraphQL names.
 */
package anilist.model

import app.airing.FranchiseLinkFields

data class MediumFranchise(
  val typename: String,
  val franchiseLinkFields: FranchiseLinkFields,
) {
  override fun toString(): String = "Medium(__typename=$typename, franchiseLinkFields=$franchiseLinkFields)"
}
