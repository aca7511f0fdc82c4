/*
 * Provides suspend helpers that send a Ready event with the session to the source's event channel,
 * run a task on a holder's host, and group record lists. Grouping flattens the lists and keys each
 * record by IP address or normalized name. It then folds each name group into the first IP group
 * holding a record with that normalized name. Finally it emits one NamedItem per remaining group,
 * sorted, in a single emit.
 */
package app.stream

import app.actions.SuspendTask
import app.cast.DeviceType
import app.cast.ItemRecord
import app.cast.NamedItem
import app.cast.Normalizer2
import app.graphql.SessionInfo
import app.host.HostHolder
import app.outcome.Ready
import app.stats2.SortComparator
import kotlinx.coroutines.flow.FlowCollector

internal class TransformFunction {
    suspend fun sendReady(source: DeviceSyncSource, session: SessionInfo) {
        source.eventChannel.send(Ready(session))
    }

    suspend fun invokeDetail(holder: HostHolder, function: SuspendTask) {
        function.invoke(holder.host)
    }

    suspend fun collectGroups(collector: FlowCollector<List<NamedItem>>, results: Array<List<ItemRecord>>) {
        val all = ArrayList<ItemRecord>()
        for (list in results) {
            all.addAll(list)
        }
        // Group by IP address (if available) or name

        val map = LinkedHashMap<String, MutableList<ItemRecord>>()
        for (record in all) {
            // An IP takes precedence over the name, so two records at one IP with different names
            // share a single group.
            val key = if (record.ipAddress != null) "ip:" + record.ipAddress else "name:"+Normalizer2.normalizeName(record.name)
            map.computeIfAbsent(key) { k -> mutableListOf() }.add(record)
        }
        // Merge name-based groups that match IP groups

        val nameToIp = LinkedHashMap<String, MutableList<ItemRecord>>()
        for (entry in map.entries) {
            if (entry.key.startsWith("name:")) {
                nameToIp[entry.key] = entry.value
            }
        }
        for (entry in nameToIp.entries) {
            var matchingIp: Map.Entry<String, MutableList<ItemRecord>>? = null
            for (ipEntry in map.entries) {
                if (ipEntry.key.startsWith("ip:") && !ipEntry.value.isEmpty()) {
                    for (item in ipEntry.value) {
                        // IP groups are scanned in insertion order, so the earliest one with a
                        // matching normalized name absorbs the whole name group.
                        if (("name:" + Normalizer2.normalizeName(item.name) == entry.key)) {
                            matchingIp = ipEntry
                            break
                        }
                    }
                    if (matchingIp != null) break
                }
            }
            if (matchingIp != null) {
                matchingIp.value.addAll(entry.value)
                map.remove(entry.key)
            }
        }
        val items: MutableList<NamedItem> = ArrayList<NamedItem>(map.size)
        for (entry in map.entries) {
            val sorted = entry.value.sortedWith(SortComparator(17))
            // Every group holds at least one record, so first() cannot fail, and the display name
            // comes from the top record under SortComparator(17).
            val displayName = sorted.first().name
            // prefer the first type that is not RENDERER
            var deviceType: DeviceType? = sorted.map { it.deviceType }.firstOrNull { it != DeviceType.RENDERER }
            // This fallback applies only when no record yields a type other than RENDERER.
            if (deviceType == null) deviceType = sorted.first().deviceType
            items.add(NamedItem(entry.key, displayName, deviceType, sorted))
        }
        items.sortWith(SortComparator(16))
        collector.emit(items)
    }
}
