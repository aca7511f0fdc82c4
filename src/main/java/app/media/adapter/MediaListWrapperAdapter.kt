package app.media.adapter

import anilist.model.MalMedia
import anilist.model.MediumFranchise
import app.graphql.Adapters
import app.graphql.Resolver
import app.graphql.Response2
import json.JsonReader
import json.JsonWriter

/**
 * Wraps the "media" list of MediumFranchise items, each handled by MediaRefWrapperAdapter.
 */
object MediaListWrapperAdapter : Resolver<MalMedia> {
    val RESPONSE_NAMES: List<String> = listOf("media")

    override fun process(writer: JsonWriter, customScalarAdapters: Response2, value: MalMedia) {
        writer.name("media")
        // The list and each element may be null; the true flag passed to obj must match between
        // process and execute.
        Adapters.nullable(
            Adapters.list(
                Adapters.nullable(
                    Adapters.obj(
                        MediaRefWrapperAdapter,
                        true
                    )
                )
            )
        ).process(writer, customScalarAdapters, value.media)
    }

    override fun execute(reader: JsonReader, customScalarAdapters: Response2): MalMedia {
        var media: List<MediumFranchise?>? = null
        // If "media" is absent, the result holds null rather than an empty list.
        while (reader.readInto(RESPONSE_NAMES) == 0) {
            media = Adapters.nullable(
                Adapters.list(
                    Adapters.nullable(
                        Adapters.obj(
                            MediaRefWrapperAdapter,
                            true
                        )
                    )
                )
            ).execute(
                reader, customScalarAdapters
            ) as List<MediumFranchise?>?
        }
        return MalMedia(media = media)
    }

}
