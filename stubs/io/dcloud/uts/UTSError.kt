/* Stand-in for the app runtime's script-side Error type (the host is not rebuilt); as in script, its message is never null. */
package io.dcloud.uts

open class UTSError(message: String = "") : Exception(message) {
    override val message: String
        get() = super.message ?: ""
}
