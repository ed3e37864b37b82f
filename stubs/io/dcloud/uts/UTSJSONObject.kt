/* Stand-in for the app runtime's script-side plain object (the host is not rebuilt). */
package io.dcloud.uts

open class UTSJSONObject {
    private val values = LinkedHashMap<String, Any?>()

    operator fun get(key: String): Any? = values[key]

    operator fun set(key: String, value: Any?) {
        values[key] = value
    }

    fun hasOwnProperty(key: String): Boolean = values.containsKey(key)

    override fun toString(): String = values.toString()
}

fun _uO(vararg entries: Pair<String, Any?>): UTSJSONObject {
    val o = UTSJSONObject()
    for ((key, value) in entries) {
        o[key] = value
    }
    return o
}
