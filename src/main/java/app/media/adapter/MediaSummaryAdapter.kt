package app.media.adapter

import anilist.model.MediumSummary
import anilist.model.TitleWithNative2
import app.graphql.Adapters
import app.graphql.Resolver
import app.graphql.Response2
import checks.JsonIds
import json.JsonReader
import json.JsonWriter

/**
 * Converts MediumSummary. Only "id" is required; "idMal" and "title" may be absent.
 */
object MediaSummaryAdapter: Resolver{
    val RESPONSE_NAMES = listOf("id", "idMal", "title")
    override fun process(writer: JsonWriter, customScalarAdapters: Response2, value: Any?) {
        value as MediumSummary
        writer.name("id")
        Adapters.intScalarAdapter.process(writer, customScalarAdapters, value.id)
        writer.name("idMal")
        // idMal is nullable, so it uses intAdapter, while the required id uses intScalarAdapter.
        Adapters.intAdapter.process(writer, customScalarAdapters, value.idMal)
        writer.name("title")
        // The title object is handled by TitleNamesAdapter and its type is TitleWithNative2.
        Adapters.nullable(TitleNamesAdapter, false).notNull()
            .process(writer, customScalarAdapters, value.title)
    }

    override fun execute(reader: JsonReader, customScalarAdapters: Response2): MediumSummary {
        var id: Int? = null
        var idMal: Int? = null
        var titleWithNative:TitleWithNative2? = null
        while (true){

            when(reader.readInto(RESPONSE_NAMES)){
                0 -> id = Adapters.intScalarAdapter.execute(reader, customScalarAdapters)
                1 -> idMal = Adapters.intAdapter.execute(reader, customScalarAdapters)
                2 -> titleWithNative = Adapters.nullable(TitleNamesAdapter, false).notNull()
                    .execute(reader, customScalarAdapters)


                else -> return MediumSummary(
                    id = id ?: JsonIds.missingField(reader, "id"),
                    idMal = idMal,
                    title = titleWithNative
                )

            }
        }
    }
}
