/* Stand-in for the app runtime's auto-register entry type; the host runs every entry at start. */
package io.dcloud.uts.autoregister

interface UTSAutoRegisterEntry {
    fun registerMethods()
    fun registerComponents()
}
