/*
 * Holds an epoch-millisecond instant and converts it to and from "/Date(n)/" text. Joda-Time
 * handles calendar work and formatting, and every operation returns a new instance. Subtracting
 * two instances gives a TimeSpan, and adding or subtracting a TimeSpan gives a DateTime.
 */
package br.com.belmenex.blueparkingservicev2.serializer

import java.text.DecimalFormat

class DateTime {

    private val value: Long

    constructor(value: String) {

        // Only the leading signed digits are read, so the offset in "/Date(1500000000000+0300)/"
        // is dropped. Text the pattern does not match throws at the !!.
        val matchResult = Regex("^\\/?Date\\((\\-?\\d+)", RegexOption.IGNORE_CASE).find(value)!!

        this.value = matchResult.groupValues[1]
                .toLong()

    }

    constructor(millis: Long) {
        this.value = millis
    }

    fun getStringValue(): String = serialize(value)

    val millis: Long get() = value

    /**
     * Midnight is taken in the JVM default time zone, so getTimeOfDay measures from local
     * midnight.
     */
    fun getDate(): DateTime = DateTime(org.joda.time.DateTime(value).withTimeAtStartOfDay().millis)

    fun getTimeOfDay(): TimeSpan = minus(getDate())

    operator fun plus(ts: TimeSpan): DateTime = DateTime(org.joda.time.DateTime(value).plus(ts.millis).millis)

    operator fun minus(ts: TimeSpan): DateTime = DateTime(org.joda.time.DateTime(value).minus(ts.millis).millis)

    operator fun minus(other: DateTime): TimeSpan = TimeSpan(value - other.value)

    operator fun compareTo(other: DateTime): Int = when {
        value < other.value -> -1
        value == other.value -> 0
        else -> 1
    }

    override fun equals(other: Any?): Boolean = (other as? DateTime)?.let { it.value == value } ?: false

    override fun hashCode(): Int = value.hashCode()

    override fun toString(): String = org.joda.time.DateTime(value).toString()

    companion object {

        private fun serialize(millis: Long): String {
            // Pads to 13 digits, so zero serializes as "/Date(0000000000000)/".
            return "/Date(${DecimalFormat("0000000000000").format(millis)})/"
        }

        val zero: DateTime = DateTime(0L)

        val now: DateTime
            get() = DateTime(org.joda.time.DateTime.now().millis)
    }
}
