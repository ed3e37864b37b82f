/* Stand-in for the app runtime's script-side Array and Map (the host is not rebuilt). */
package io.dcloud.uts

open class UTSArray<T> : ArrayList<T>() {
    val length: Number
        get() = size

    operator fun get(index: Number): T = get(index.toInt())

    fun push(vararg items: T): Number {
        addAll(items)
        return size
    }

    fun splice(start: Number, deleteCount: Number): UTSArray<T> {
        val removed = UTSArray<T>()
        // A negative start fails here when deleteCount is positive; JavaScript's splice counts it
        // from the end.
        repeat(minOf(deleteCount.toInt(), size - start.toInt())) { removed.add(removeAt(start.toInt())) }
        return removed
    }
}

fun <T> _uA(vararg items: T): UTSArray<T> {
    val array = UTSArray<T>()
    array.push(*items)
    return array
}

open class Map<K, V>() : LinkedHashMap<K, V>() {
    /** Built from [key, value] pairs, as `new Map([[k, v], ...])`. */
    constructor(entries: Iterable<Iterable<Any?>>) : this() {
        for (entry in entries) {
            val pair = entry.toList()
            @Suppress("UNCHECKED_CAST")
            put(pair[0] as K, pair[1] as V)
        }
    }
}
