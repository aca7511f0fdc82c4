/*
 * Fields returned by SaveMediaListEntryMutation; status and progress may be null.
 */
package anilist.model

import app.empty.Kind

public data class SaveMediaListEntry(
    public val id: Int,
    public val mediaId: Int,
    public val status: Kind?,
    public val progress: Int?
)
