/*
 * Stand-in for the app runtime's script-side Promise (the host is not rebuilt): settles once, and
 * runs then / catch handlers when it settles (at once when it already has).
 */
package io.dcloud.uts

class UTSPromise<T>(executor: (resolve: (T) -> Unit, reject: (Any?) -> Unit) -> Unit) {
    private var state = PENDING
    private var value: Any? = null
    private val handlers = ArrayList<() -> Unit>()

    init {
        try {
            executor({ settle(FULFILLED, it) }, { settle(REJECTED, it) })
        } catch (e: Throwable) {
            settle(REJECTED, e)
        }
    }

    private fun settle(newState: Int, newValue: Any?) {
        if (state != PENDING) return
        state = newState
        value = newValue
        handlers.forEach { it() }
        handlers.clear()
    }

    private fun follow(onFulfilled: ((T) -> Unit)?, onRejected: ((Any?) -> Unit)?): UTSPromise<T> =
        UTSPromise { resolve, reject ->
            val handler = {
                @Suppress("UNCHECKED_CAST")
                if (state == FULFILLED) {
                    onFulfilled?.invoke(value as T)
                    resolve(value as T)
                } else if (onRejected != null) {
                    // The promise that catch returned then stays pending; JavaScript's catch
                    // resolves it with the handler's result.
                    onRejected(value)
                } else {
                    reject(value)
                }
            }
            // Runs handlers synchronously, where JavaScript queues them as microtasks.
            if (state == PENDING) handlers.add(handler) else handler()
        }

    fun then(onFulfilled: (T) -> Unit): UTSPromise<T> = follow(onFulfilled, null)

    fun catch(onRejected: (Any?) -> Unit): UTSPromise<T> = follow(null, onRejected)

    private companion object {
        const val PENDING = 0
        const val FULFILLED = 1
        const val REJECTED = 2
    }
}
