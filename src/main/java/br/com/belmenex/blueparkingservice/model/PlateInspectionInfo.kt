/*
 * Holds an inspection result whose coupon, authorization and situation come from the constructor,
 * while id and debitId stay 0 and validUntil stays null until assigned.
 */
package br.com.belmenex.blueparkingservice.model

import org.joda.time.DateTime

class PlateInspectionInfo(coupon: String, authorization: String, situation: String) {
    var id: Int = 0
    var debitId : Int = 0
    var validUntil : DateTime? = null
    var situation: String = situation
    var coupon: String = coupon
    var authorization: String = authorization
}
