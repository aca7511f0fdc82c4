package anilist.model

import com.apollographql.apollo.api.CustomScalarAdapters
import adapters.EnumAdapter
import app.graphql.IntParameter
import app.graphql.Source2
import app.graphql.compileDocument
import app.graphql.intAdapter
import app.graphql.notNull
import app.graphql.nullable
import app.media.adapter.SaveMediaListEntryAdapter
import app.ui.util.CompiledDocument
import com.apollographql.apollo.api.json.JsonWriter

/**
 * Creates or updates the viewer's list entry for mediaId with the given status and progress.
 */
public data class SaveMediaListEntryMutation(
    public val mediaId: IntParameter,
    public val status: IntParameter,
    public val progress: IntParameter
) : Source2 {
    public override fun document(): CompiledDocument = compileDocument(SaveMediaListEntryAdapter,
            false)

    public override fun operationId(): String =
            "1a49a2bdbe0af447074f7943e5f0f190d070364848d86f69530a2e59da56f7b2"

    public override fun operationString(): String =
            """mutation SaveMediaListEntryMutation(${'$'}mediaId: Int, ${'$'}status: MediaListStatus, ${'$'}progress: Int) { SaveMediaListEntry(mediaId: ${'$'}mediaId, status: ${'$'}status, progress: ${'$'}progress) { id mediaId status progress } }"""

    public override fun serializeVariables(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        withDefaults: Boolean
    ) {
        writer.name("mediaId")
        notNull(intAdapter).toJson(writer, customScalarAdapters, mediaId)
        writer.name("status")
        // status is declared MediaListStatus in the operation, so it goes through the zero-index
        // enum adapter rather than as a plain Int; its ordinal must match the server enum order.
        notNull(nullable(EnumAdapter.zeroIndexAdapter)).toJson(writer, customScalarAdapters, status)
        writer.name("progress")
        // progress is always sent, so a save always overwrites the stored progress with this
        // value.
        notNull(intAdapter).toJson(writer, customScalarAdapters, progress)
    }

    public override fun name(): String = "SaveMediaListEntryMutation"
}
