/*
 * Records one account statement entry. The constructor sets only date, type, parking and value, so
 * balance, id and statementTypeId keep their zero defaults until assigned.
 */
package br.com.belmenex.blueparkingservice.model

import org.joda.time.DateTime

class CustomerStatement(
		createdAt: DateTime?,
		statementType: String,
		parking: ParkingStatement?,
		value: Double
) {
	var balance: Double = 0.0
	var id: Int = 0
	var statementTypeId: Int = 0
	var statementType: String = ""
	var createdAt: DateTime? = null
	var parking: ParkingStatement? = null
	var value: Double = 0.0

	init {
		this.createdAt = createdAt
		this.statementType = statementType
		this.parking = parking
		this.value = value
	}
}
