package app.text

/** Strings for the cloud-sync pill. */
data class CloudSyncPillStrings(val label: String)
