/*
 * Holds a signed duration in milliseconds, built from a count, from hour/minute/second parts, or
 * from ISO 8601 period text. Arithmetic goes through Joda Duration and returns new instances.
 * Component getters and stringValue read a Joda Period of the same milliseconds.
 */
package br.com.belmenex.blueparkingservicev2.serializer

import org.joda.time.Duration
import org.joda.time.Period

@Suppress("unused")
class TimeSpan {

    private val value: Long

    constructor(value: Long) {
        this.value = value
    }

    /**
     * (1, 30, 0) becomes "PT01H30M00S", which the String constructor parses to 5,400,000 ms.
     */
    constructor(hour: Int, minute: Int, second: Int) : this(String.format("PT%02dH%02dM%02dS", hour, minute, second))

    constructor(value: String) {

        // Unparseable text falls back to zero instead of throwing. So do periods with years or
        // months, which toStandardDuration cannot convert.
        this.value = try {
            Period.parse(value).toStandardDuration().millis
        } catch (e: Exception) {
            0
        }
    }

    val stringValue: String
        get() = serialize(value)

    val millis: Long
        get() = value

    val totalHours: Long get() = Duration(value).standardHours

    val totalMinutes: Long get() = Duration(value).standardMinutes

    val totalSeconds: Long get() = Duration(value).standardSeconds

    /**
     * Period(long) fills only hours and smaller fields, so hours can exceed 23. For 5,400,000 ms,
     * hours is 1, minutes is 30 and totalMinutes is 90.
     */
    val hours: Int get() = Period(value).hours

    val minutes: Int get() = Period(value).minutes

    val seconds: Int get() = Period(value).seconds

    operator fun plus(other: TimeSpan): TimeSpan = TimeSpan(Duration(value).plus(Duration(other.value)).millis)

    operator fun minus(other: TimeSpan): TimeSpan = TimeSpan(Duration(value).minus(Duration(other.value)).millis)

    operator fun unaryMinus(): TimeSpan = TimeSpan(Duration(0).withDurationAdded(value, -1).millis)

    operator fun compareTo(other: TimeSpan): Int = when {
        value < other.value -> -1
        value == other.value -> 0
        else -> 1
    }

    override fun equals(other: Any?): Boolean = (other as? TimeSpan)?.let { it.value == value } ?: false

    override fun hashCode(): Int = value.hashCode()

    override fun toString(): String = Period(value).toString()

    companion object {

        /**
         * ISO 8601 Duration string: P[y]Y[m]M[d]DT[h]H[m]M[s]S
         *
         * @param millis value to format
         */
        private fun serialize(millis: Long): String {
            // Because no day field is filled, 25 hours serializes as "PT25H".
            return Period(millis).toString()
        }

        val zero: TimeSpan = TimeSpan(0L)
    }
}
