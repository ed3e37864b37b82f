/*
 * Stand-in for the app runtime's method bridge (the host is not rebuilt). It keeps what the
 * modules register, so that the host's part calls a module by name and method id as the script
 * side does.
 */
package io.dcloud.uts

object UTSBridge {
    private val modules = LinkedHashMap<String, (Number, Array<Any?>) -> Any?>()
    private val components = LinkedHashSet<String>()

    fun registerUTSMethod(name: String, method: (Number, Array<Any?>) -> Any?) {
        modules[name] = method
    }

    /** The script side gets the instance itself as its handle, and passes it back as the receiver. */
    fun registerJavaScriptClassInstance(instance: Any): Any = instance

    fun registerComponent(name: String) {
        components.add(name)
    }

    /** The host's part: a script-side call of a method id of a module. */
    fun call(module: String, methodId: Number, vararg args: Any?): Any? {
        val method = modules[module] ?: throw UTSError("module $module not registered")
        return method(methodId, arrayOf(*args))
    }

    fun isRegistered(module: String): Boolean = modules.containsKey(module)

    fun isComponentRegistered(name: String): Boolean = components.contains(name)
}
