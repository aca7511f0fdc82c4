/*
 * Defines a variable-free Apollo GraphQL query that asks only for the current viewer's id, which
 * ViewerAdapter reads into ViewerQueryData.
 */
package anilist.model

import com.apollographql.apollo.api.Adapter
import com.apollographql.apollo.api.CompiledField
import com.apollographql.apollo.api.ObjectType
import com.apollographql.apollo.api.Query
import com.apollographql.apollo.api.CustomScalarAdapters
import com.apollographql.apollo.api.obj
import app.media.adapter.ViewerAdapter
import com.apollographql.apollo.api.json.JsonWriter

class ViewerIdQuery : Query<ViewerQueryData> {
    override fun adapter(): Adapter<ViewerQueryData> {
        return ViewerAdapter.obj(false)
    }

    override fun id(): String {
        return "8b4bde5b2a13af45c73417113f4b1b5e2fc17684d9ef838184aa488655b1386d"
    }

    override fun document(): String {
        return "query ViewerId { Viewer { id } }"
    }

    /**
     * There are no variables, so nothing is written to the JSON writer whatever withDefaultValues
     * is.
     */
    override fun serializeVariables(writer: JsonWriter, customScalarAdapters: CustomScalarAdapters, withDefaultValues: Boolean) = Unit

    override fun equals(other: Any?): Boolean {
        // With no state, any two ViewerIdQuery instances are equal; the exact-class check keeps
        // subclasses out.
        return other != null && other::class == ViewerIdQuery::class
    }

    override fun hashCode(): Int {
        // Uses the class hash so every instance hashes alike, consistent with equals.
        return ViewerIdQuery::class.hashCode()
    }

    override fun rootField(): CompiledField = CompiledField.Builder("data", ObjectType.Builder("Query").build()).build()

    override fun name(): String {
            return "ViewerId"
        }
        companion object {
        }
    }
