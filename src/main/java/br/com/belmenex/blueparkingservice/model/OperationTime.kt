/*
 * Open record of a day-of-week number and a period number, both 0 by default, with nullable start
 * and end times of day.
 */
package br.com.belmenex.blueparkingservice.model

import org.joda.time.LocalTime

open class OperationTime(
        var dayOfWeek: Int = 0,
        var period: Int = 0,
        var start: LocalTime? = null,
        var end: LocalTime? = null
)
