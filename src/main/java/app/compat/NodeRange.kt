/*
 * Names one group of a NodeTable at a given table version. Equality needs table, group and version
 * to match, and iteration covers the slots after the group's own index.
 */
package app.compat

import inspection.InspectableGroup

class NodeRange(
    @JvmField val table: NodeTable,
    @JvmField val group: Int,
    @JvmField val version: Int
) : InspectableGroup, Iterable<Any?> {

    override fun equals(other: Any?): Boolean {
        if (other is NodeRange) {
            if (other.group == group && other.version == version && other.table == table) {
                return true
            }
        }
        return false
    }

    override fun hashCode(): Int {
        return table.hashCode() * 31 + group
    }

    override fun iterator(): Iterator<Any?> {
        val table = this.table
        // A version mismatch means the table changed after this range was made, so
        // Failures.concurrentModification is called before any read.
        if (table.version != version) {
            Failures.concurrentModification()
        }
        val group = this.group
        table.checkRead(group)
        // Slot 3 of a group's five-int record holds its size.
        return NodeIterator(table, group + 1, table.groups[group * 5 + 3] + group)
    }
}
