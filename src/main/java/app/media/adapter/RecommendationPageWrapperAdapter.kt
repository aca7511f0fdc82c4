package app.media.adapter

import anilist.model.RecommendationPage
import anilist.model.RecommendationPageWrapper
import app.graphql.Adapters
import app.graphql.Resolver
import app.graphql.Response2
import json.JsonReader
import json.JsonWriter

/**
 * Maps RecommendationPageWrapper's "Page" field through MediaListDataAdapter.
 */
object RecommendationPageWrapperAdapter : Resolver {
    val RESPONSE_NAMES: List<String> = listOf("Page")

    override fun process(writer: JsonWriter, customScalarAdapters: Response2, value: Any?) {
        writer.name("Page")
        Adapters.nonNull(Adapters.objectAdapter(MediaListDataAdapter, false))
            .process(writer, customScalarAdapters, (value as RecommendationPageWrapper).page)
    }

    override fun execute(reader: JsonReader, customScalarAdapters: Response2): Any {
        var page: RecommendationPage? = null
        // The loop reads while readInto matches "Page"; a missing key leaves page null without an
        // error.
        while (reader.readInto(RESPONSE_NAMES) == 0) {
            page = Adapters.nonNull(Adapters.objectAdapter(MediaListDataAdapter, false)).execute(
                reader,
                customScalarAdapters
            ) as RecommendationPage?
        }
        return RecommendationPageWrapper(page)
    }
}
