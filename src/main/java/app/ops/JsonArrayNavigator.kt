/*
 * Reads a flattened JSON payload stored in one array, where object fields and list entries are
 * integer indexes into that array. Every lookup ends in resolveRef, which also unwraps two-element
 * reactive wrapper entries that point to another index.
 */
package app.ops

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.intOrNull

class JsonArrayNavigator(val array: JsonArray) {
    companion object {
        private val reactiveTypes = setOf("Reactive", "ShallowReactive", "Ref", "ShallowRef")
    }

    fun getElementByKey(key: String, container: JsonElement): JsonElement? {
        val ref = (container as? JsonObject)?.get(key) as? JsonPrimitive ?: return null
        val idx = ref.intOrNull ?: return null
        return resolveRef(idx)
    }

    fun getList(obj: JsonObject): List<JsonElement> {
        val listArr = getElementByKey("list", obj) as? JsonArray ?: return emptyList()
        // List entries that aren't integers or don't resolve to an element are dropped.
        return listArr.mapNotNull { elem ->
            val idx = (elem as? JsonPrimitive)?.intOrNull ?: return@mapNotNull null
            resolveRef(idx)
        }
    }

    fun resolveRef(i: Int): JsonElement? {
        var current = array.getOrNull(i) ?: return null
        var depth = 0
        // At most six wrapper hops are followed, so a wrapper cycle cannot loop forever; for
        // example, index 3 holding ["Ref", 7] yields entry 7 unless that entry is another wrapper.
        while (depth < 6) {
            val arr = current as? JsonArray ?: break
            if (arr.size != 2) break
            val kind = (arr[0] as? JsonPrimitive)?.contentOrNull
            if (kind == null || kind !in reactiveTypes) break
            // A wrapper whose target is not an integer, or is out of range, yields null instead of
            // the wrapper itself.
            val target = (arr[1] as? JsonPrimitive)?.intOrNull ?: return null
            current = array.getOrNull(target) ?: return null
            depth++
        }
        return current
    }

    fun getDouble(key: String, container: JsonElement): Double? =
        (getElementByKey(key, container) as? JsonPrimitive)?.doubleOrNull
}
