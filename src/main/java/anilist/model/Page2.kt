package anilist.model

import kotlin.collections.List

internal data class Page2(
    val pageInfo: AnimationSpec2?,
    val media: List<Any?>?,
) {
    /**
     * The toString override prints the GraphQL field name "Page" rather than the class name, so
     * logs match the query shape.
     */
    override fun toString() = "Page(pageInfo=$pageInfo, media=$media)"
}
