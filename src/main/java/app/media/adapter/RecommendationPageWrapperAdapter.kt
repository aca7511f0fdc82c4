/*
 * Converts the recommendation response's single "Page" key to and from RecommendationPageWrapper.
 * The page body, a RecommendationPage, is handled by MediaListDataAdapter wrapped with obj and
 * nullable.
 */
package app.media.adapter

import com.apollographql.apollo.api.nullable
import anilist.model.RecommendationPage
import anilist.model.RecommendationPageWrapper
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.json.JsonReader
import com.apollographql.apollo.api.json.JsonWriter

object RecommendationPageWrapperAdapter : Adapter<RecommendationPageWrapper> {
    val RESPONSE_NAMES: List<String> = listOf("Page")

    override fun toJson(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, value: RecommendationPageWrapper) {
        writer.name("Page")
        // obj(false) adds the braces around MediaListDataAdapter's output without buffering, and
        // nullable writes null for an absent page.
        MediaListDataAdapter.obj(false)
            .nullable().toJson(writer, customScalarAdapters, (value as RecommendationPageWrapper).page)
    }

    override fun fromJson(reader: JsonReader, customScalarAdapters: CustomScalarAdapters): RecommendationPageWrapper {
        var page: RecommendationPage? = null
        // selectName returns 0 only for "Page", so the loop stops once the object has no more
        // known names.
        while (reader.selectName(RESPONSE_NAMES) == 0) {
            page = MediaListDataAdapter.obj(false).nullable().fromJson(
                reader,
                customScalarAdapters
            ) as RecommendationPage?
        }
        // The page is optional, so an empty object yields RecommendationPageWrapper(null).
        return RecommendationPageWrapper(page)
    }
}
