/*
 * Describes a navigation argument that holds a list of enum values. Values go into a Bundle as a
 * serializable ArrayList and come back out by a cast. Each element is parsed from a string through
 * the wrapped EnumArgType. A parsed default gives a one-element list, and appendValue builds the
 * list up one value at a time.
 */
package app.flags

import android.os.Bundle
import app.nav.ArgType
import app.nav.EnumArgType

class ListBundleType(c: Class<*>) : ArgType(true) {

  @JvmField
  val elementType = EnumArgType(c)

  override fun get(bundle: Bundle, key: String): List<Enum<*>>? {
    // The safe cast gives null for a missing key or a non-List value, so it does not throw.
    return bundle[key] as? List<Enum<*>>
  }

  override fun parseDefault(defaultValue: String): List<Enum<*>> {
    return listOf<Enum<*>>(elementType.parseValue(defaultValue))
  }

  override fun appendValue(value: Any?, newString: String): List<Enum<*>> {
    @Suppress("UNCHECKED_CAST") value as List<Enum<*>>?
    return if (value != null) {
      // The new value is appended. For example, appending "B" to [A] yields [A, B].
      value + listOf<Enum<*>>(elementType.parseValue(newString))
    } else {
      listOf<Enum<*>>(elementType.parseValue(newString))
    }
  }

  override fun toStringList(value: Any?): List<String> {
    @Suppress("UNCHECKED_CAST") value as List<Enum<*>>?
    return value?.map { it.toString() } ?: emptyList()
  }

  override fun put(bundle: Bundle, key: String, value: Any?) {
    @Suppress("UNCHECKED_CAST") value as List<Enum<*>>?
    bundle.putSerializable(key, value?.let { ArrayList(it) })
  }

  override fun getTypeName() = "List<${elementType.enumClass.name}}>"

  override fun compareValues(existing: Any?, newValue: Any?): Boolean {
    @Suppress("UNCHECKED_CAST") existing as List<Enum<*>>?
    @Suppress("UNCHECKED_CAST") newValue as List<Enum<*>>?
    return existing?.let { ArrayList(it) } == newValue?.let { ArrayList(it) }
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is ListBundleType) return false
    return elementType == other.elementType
  }

  override fun hashCode() = elementType.valueClass.hashCode()

  /**
   * The default is an empty list, so a missing value reads as no elements rather than null.
   */
  override fun getDefaultValue(): List<Enum<*>> = emptyList()
}
