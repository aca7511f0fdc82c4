/*
 * Builds the mutation that saves a list entry's status and progress for one media id and reads
 * back the stored id, mediaId, status and progress. All three variables are Optional.Present, so
 * each is always sent, and a null is sent as an explicit JSON null rather than left out.
 */
package anilist.model

import app.empty.Kind
import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.ObjectType
import com.apollographql.apollo.api.Optional
import com.apollographql.apollo.api.Mutation
import com.apollographql.apollo.api.NullableIntAdapter
import com.apollographql.apollo.api.nullable
import com.apollographql.apollo.api.obj
import com.apollographql.apollo.api.present
import com.apollographql.apollo.api.CustomScalarAdapters
import adapters.EnumAdapter
import app.media.adapter.SaveMediaListEntryAdapter
import com.apollographql.apollo.api.json.JsonWriter

public data class SaveMediaListEntryMutation(
    public val mediaId: Optional.Present<Int?>,
    public val status: Optional.Present<Kind?>,
    public val progress: Optional.Present<Int?>
) : Mutation<SaveEntryPayload> {
    public override fun adapter(): Adapter<SaveEntryPayload> = SaveMediaListEntryAdapter.obj(false)

    public override fun id(): String =
            "1a49a2bdbe0af447074f7943e5f0f190d070364848d86f69530a2e59da56f7b2"

    public override fun document(): String =
            """mutation SaveMediaListEntryMutation(${'$'}mediaId: Int, ${'$'}status: MediaListStatus, ${'$'}progress: Int) { SaveMediaListEntry(mediaId: ${'$'}mediaId, status: ${'$'}status, progress: ${'$'}progress) { id mediaId status progress } }"""

    public override fun serializeVariables(
        writer: JsonWriter,
        customScalarAdapters: CustomScalarAdapters,
        withDefaults: Boolean
    ) {
        writer.name("mediaId")
        NullableIntAdapter.present().toJson(writer, customScalarAdapters, mediaId)
        writer.name("status")
        // The cast gives status a static type that fits the Any?-typed
        // EnumAdapter.zeroIndexAdapter chain. That adapter decides the JSON written for a Kind
        // value, and nullable() writes a null status as null.
        EnumAdapter.zeroIndexAdapter.nullable().present().toJson(writer, customScalarAdapters, status as Optional.Present<Any?>)
        writer.name("progress")
        NullableIntAdapter.present().toJson(writer, customScalarAdapters, progress)
    }

    /**
     * The root is the schema's Mutation type, whereas the queries in this package root at Query.
     */
    override fun rootField(): CompiledField = CompiledField.Builder("data", ObjectType.Builder("Mutation").build()).build()

    public override fun name(): String = "SaveMediaListEntryMutation"
}
