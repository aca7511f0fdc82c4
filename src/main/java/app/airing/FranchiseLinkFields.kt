/*
 * Holds a media id, its optional idMal and optional franchise relations.
 */
package app.airing

import com.apollographql.apollo.api.Fragment

data class FranchiseLinkFields(val id: Int, val idMal: Int?, val relations: FranchiseConnection?) :
    Fragment.Data {
}
