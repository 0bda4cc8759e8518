/*
 * Coupon with a value; the one-argument constructor leaves value at 0.0.
 */
package br.com.belmenex.blueparkingservice.model

class Summary(coupon: String) {
    var value: Double = 0.0
    var coupon: String = coupon

    constructor(value: Double, coupon: String) : this(coupon) {
        this.value = value
    }
}
