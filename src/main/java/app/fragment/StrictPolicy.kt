/*
 * Holds a penalty set and, for each fragment class name, the violation classes exempted from it.
 */
package app.fragment

class StrictPolicy(val penalties: Set<Flag>, allowedViolations: Map<String, Set<Class<out FragmentViolation>?>?>?) {
    val allowedViolations: MutableMap<String, Set<Class<out FragmentViolation>>> = LinkedHashMap()

    init {
        // The !! checks throw NullPointerException on a null map, set or class; each set is copied
        // into a new HashSet.
        for ((key, value) in allowedViolations!!) {
            val temp: MutableSet<Class<out FragmentViolation>> = HashSet()
            for (clazz in value!!) {
                temp.add(clazz!!)
            }
            this.allowedViolations[key] = temp
        }
    }

    companion object {
        val DEFAULT = StrictPolicy(emptySet(), emptyMap())
    }
}
