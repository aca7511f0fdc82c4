package app.recommend

/** Pool entries of one seed, and whether its recommendations call failed. */
class EntryBatch(val entries: List<PoolEntry>, val endpointFailed: Boolean)
