package app.recommend

/** Pool entries together with a completion flag. */
class EntryBatch(val entries: List<PoolEntry>, val complete: Boolean)
