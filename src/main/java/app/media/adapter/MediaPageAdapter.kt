package app.media.adapter

import anilist.model.MediaPage
import anilist.model.MediumWithEpisodeCheck
import anilist.model.PageInfo
import app.graphql.Adapters
import app.graphql.Resolver
import app.graphql.Response2
import json.JsonReader
import json.JsonWriter

/**
 * Maps MediaPage: the required "pageInfo" object and a required list of media fragments.
 */
object MediaPageAdapter : Resolver {
    val RESPONSE_NAMES: List<String> =
        listOf("pageInfo", "media")

    override fun process(writer: JsonWriter, customScalarAdapters: Response2, value: Any?) {
        writer.name("pageInfo")
        Adapters.nonNull(Adapters.objectAdapter(PageInfoAdapter, false))
            .process(writer, customScalarAdapters, (value as MediaPage).pageInfo)
        writer.name("media")
        // Each list element is non-null, and the fragment adapter is built with true, unlike the
        // false used for the other objects here.
        Adapters.nonNull(
            Adapters.listAdapter(
                Adapters.nonNull(Adapters.objectAdapter(MediaFragmentAdapter, true))
            )
        ).process(writer, customScalarAdapters, value.media)
    }

    /**
     * Neither field is checked for absence; an unseen field reaches MediaPage as null.
     */
    override fun execute(reader: JsonReader, customScalarAdapters: Response2): Any {
        var pageInfo: PageInfo? = null
        var media: List<MediumWithEpisodeCheck?>? = null
        while (true) {
            when (reader.readInto(
                RESPONSE_NAMES
            )) {
                0 -> pageInfo =
                    Adapters.nonNull(Adapters.objectAdapter(PageInfoAdapter, false))
                        .execute(reader, customScalarAdapters) as PageInfo?
                1 -> media = Adapters.nonNull(
                    Adapters.listAdapter(
                        Adapters.nonNull(
                            Adapters.objectAdapter(MediaFragmentAdapter, true)
                        )
                    )
                ).execute(reader, customScalarAdapters) as List<MediumWithEpisodeCheck?>?
                else -> return MediaPage(pageInfo, media)
            }
        }
    }
}
