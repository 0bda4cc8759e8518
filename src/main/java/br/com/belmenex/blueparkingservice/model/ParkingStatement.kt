/*
 * A plate with nullable validity and recovery times; id is not a constructor argument and starts
 * at 0.
 */
package br.com.belmenex.blueparkingservice.model

import org.joda.time.DateTime

class ParkingStatement(var plate: String, var validFrom: DateTime?, var validUntil: DateTime?, var recoveredAt: DateTime?) {
    var id: Int = 0
}
