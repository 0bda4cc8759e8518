/*
 * Holds employee-side settings as mutable properties: flags start false, counts start zero, lists
 * start null, coupon texts start empty, and vehicle types start as a fresh VehicleTypeCity. Unlike
 * the other counts, photoInspectionQuantity starts at 1.
 */
package br.com.belmenex.blueparkingservice.model

class EmployeeParameters {
	var allowDebitCashback: Boolean = false
	var allowGratuity: Boolean = false
	var blockRequiredInspection: Boolean = false
	var blockRequiredParking: Boolean = false
	/**
	 * Both offline limits default to zero, and nothing here checks their range.
	 */
	var maxOfflineParkingInterval: Int = 0
	var maxOfflineParkingQuantity: Int = 0
	/**
	 * Null until set, so callers must check for null before iterating.
	 */
	var offlineEmployees: List<Employee>? = null
	var operationTime: List<OperationTime>? = null
	var parkingFees: List<ParkingFee>? = null
	var parkingLotRequiredInspection: Boolean = false
	var parkingLotRequiredParking: Boolean = false
	var parkingLots: List<Place>? = null
	var plateSituations: List<PlateSituation>? = null
	var regionRequiredInspection: Boolean = false
	var regionRequiredParking: Boolean = false
	var regions: List<Region>? = null
	var streetBlocks: List<Block>? = null
	var streetRequiredInspection: Boolean = false
	var streetRequiredParking: Boolean = false
	var streets: List<Place>? = null
	var vehicleTypeRequiredInspection: Boolean = false
	var vehicleTypeRequiredParking: Boolean = false
	var photoInspectionQuantity: Int = 1
	var parkingCoupon: String = ""
	var footerCoupon: String = ""
	var vehicleTypes: VehicleTypeCity = VehicleTypeCity()
}
