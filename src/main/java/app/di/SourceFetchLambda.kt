/*
 * Adapts AniListApi to a suspend list function, calling fetchItems when str is 0 and fetchAllItems
 * for any other value.
 */
package app.di

import app.anilist.AniListApi

class SourceFetchLambda(val sourceProvider: AniListApi, val str: Int) : suspend (List<Any?>) -> Result<Any?> {
    override suspend fun invoke(items: List<Any?>): Result<Any?> {
        return if (str == 0) {
            sourceProvider.fetchItems(items)
        } else {
            sourceProvider.fetchAllItems(items)
        }
    }
}
