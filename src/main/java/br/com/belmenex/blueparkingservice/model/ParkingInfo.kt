/*
 * Stores a parking value, coupon or expiry; every constructor stamps dateTime with the current
 * time, and none of them sets validFrom.
 */
package br.com.belmenex.blueparkingservice.model

import org.joda.time.DateTime

class ParkingInfo  {
    var validFrom: DateTime? = null
    var dateTime: DateTime
    var coupon = ""
    var value: Double = 0.0
    var validUntil: DateTime? = null

    /**
     * Leaves coupon empty and both validity times null.
     */
    constructor(value: Double) {
        this.dateTime = DateTime.now()
        this.value = value
    }

    constructor(coupon: String) {
        this.coupon = coupon
        this.dateTime = DateTime.now()
    }

    /**
     * Sets expiry and coupon, while value stays at 0.0.
     */
    constructor(validUntil: DateTime?, coupon: String) {
        this.validUntil = validUntil
        this.coupon = coupon
        this.dateTime = DateTime.now()
    }
}
