package anilist.model

import com.apollographql.apollo.api.Mutation

/**
 * Data of SaveMediaListEntryMutation (the "SaveMediaListEntry" result).
 */
data class SaveEntryPayload(
    val saveMediaListEntry: SaveMediaListEntry?,
) : Mutation.Data
