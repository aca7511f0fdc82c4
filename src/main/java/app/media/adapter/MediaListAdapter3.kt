package app.media.adapter

import anilist.model.FranchiseMedium
import anilist.model.IdsMedia
import app.graphql.Adapters
import app.graphql.Resolver
import app.graphql.Response2
import json.JsonReader
import json.JsonWriter

/**
 * Wraps the "media" list of FranchiseMedium items read by MediaRefAdapter3.
 */
object MediaListAdapter3 : Resolver<IdsMedia> {
    val RESPONSE_NAMES: List<String> = listOf("media")

    override fun process(writer: JsonWriter, customScalarAdapters: Response2, value: IdsMedia) {
        writer.name("media")
        // The list itself and each element may be null; the true flag given to obj is the same on
        // the write and read sides.
        Adapters.nullable(
            Adapters.list(
                Adapters.nullable(
                    Adapters.obj(
                        MediaRefAdapter3,
                        true
                    )
                )
            )
        ).process(writer, customScalarAdapters, value.media)
    }

    override fun execute(reader: JsonReader, customScalarAdapters: Response2): IdsMedia {
        var media: List<FranchiseMedium?>? = null
        // If "media" is absent, media stays null rather than an empty list.
        while (reader.readInto(RESPONSE_NAMES) == 0) {
            media = Adapters.nullable(
                Adapters.list(
                    Adapters.nullable(
                        Adapters.obj(
                            MediaRefAdapter3,
                            true
                        )
                    )
                )
            ).execute(reader, customScalarAdapters) as List<FranchiseMedium?>?
        }
        return IdsMedia(media = media)
    }
}
