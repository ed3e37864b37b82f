/* Stand-in for the app runtime's script-side number helpers (the host is not rebuilt): numbers compare and compute by value, as in script. */
package io.dcloud.uts

object UTSNumber {
    fun from(value: Number): Number = value
}

private fun Number.isIntegral(): Boolean = this is Int || this is Long || this is Short || this is Byte

private fun integral(value: Long): Number = if (value in Int.MIN_VALUE..Int.MAX_VALUE) value.toInt() else value

fun numberEquals(a: Number, b: Number): Boolean = a.toDouble() == b.toDouble()

operator fun Number.compareTo(other: Number): Int = toDouble().compareTo(other.toDouble())

operator fun Number.plus(other: Number): Number =
    if (isIntegral() && other.isIntegral()) integral(toLong() + other.toLong()) else toDouble() + other.toDouble()

operator fun Number.times(other: Number): Number =
    if (isIntegral() && other.isIntegral()) integral(toLong() * other.toLong()) else toDouble() * other.toDouble()

operator fun Number.div(other: Number): Number = toDouble() / other.toDouble()

/** Script's toString(radix): whole numbers print without a fraction; other values print as they are. */
fun Any.toString(radix: Int): String {
    if (this !is Number) return toString()
    if (isIntegral()) return java.lang.Long.toString(toLong(), radix)
    val d = toDouble()
    // A fractional value prints in base 10 whatever the radix, where JavaScript prints it in that
    // radix, such as (1.5).toString(2) giving 1.1.
    return if (d == Math.floor(d) && !d.isInfinite()) java.lang.Long.toString(d.toLong(), radix) else d.toString()
}

fun Any?.toString_number_nullable(radix: Int = 10): String = this?.toString(radix) ?: "null"
