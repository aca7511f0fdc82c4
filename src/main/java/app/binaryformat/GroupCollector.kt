package app.binaryformat

// Adds each row's last column to the group keyed by its leading columns; that value must be allowed.
class GroupCollector(
    private val allowed: HashSet<Any?>,
    private val groups: HashMap<Any?, HashSet<Any?>>,
    private val kind: Int,
) : (List<Any?>) -> Unit {
    override fun invoke(row: List<Any?>) {
        when (kind) {
            0 -> {
                // A wrong size or a disallowed value throws IllegalArgumentException before groups
                // changes.
                require(row.size == 3 && row[2] in allowed)
                // The key is text, so [1, 2, x] and ["1", "2", x] share group "1:2".
                groups.getOrPut("${row[0]}:${row[1]}") { HashSet() }.add(row[2])
            }
            else -> {
                require(row.size == 2 && row[1] in allowed)
                // Any kind other than 0 lands here; the key is the first value itself, not its
                // text.
                groups.getOrPut(row[0]) { HashSet() }.add(row[1])
            }
        }
    }
}
