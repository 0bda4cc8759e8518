/*
 * Holds customer-side settings as mutable properties with fixed defaults: every flag starts false,
 * every lookup list starts null rather than empty, the term texts start as empty strings, and
 * vehicle types start as a fresh VehicleTypeCity. The class has no logic of its own, so callers
 * must check each list for null before using it.
 */
package br.com.belmenex.blueparkingservice.model

class CustomerParameters {
	var allowAutomaticDebit: Boolean = false
	var allowGratuity: Boolean = false
	var allowLeaveParkingLot: Boolean = false
	var allowPanicSituation: Boolean = false
	var blockRequiredInspection: Boolean = false
	var blockRequiredParking: Boolean = false
	/**
	 * Null by default, so readers must handle both null and an empty list.
	 */
	var parkingFees: List<ParkingFee>? = null
	var parkingLotRequiredInspection: Boolean = false
	var parkingLotRequiredParking: Boolean = false
	var parkingLots: List<Place>? = null
	var recoverCreditWhenLeaveParkingLot: Boolean = false
	var regionRequiredInspection: Boolean = false
	var regionRequiredParking: Boolean = false
	var regions: List<Region>? = null
	var streetBlocks: List<Block>? = null
	var streetRequiredInspection: Boolean = false
	var streetRequiredParking: Boolean = false
	var streets: List<Place>? = null
	var values: List<CreditPurchaseValue>? = null
	var vehicleTypeRequiredInspection: Boolean = false
	var vehicleTypeRequiredParking: Boolean = false
	var automaticDebitTerms: String = ""
	var registerCardTerms: String = ""
	var panicSituationTerms: String = ""
	var vehicleTypes: VehicleTypeCity = VehicleTypeCity()
}
