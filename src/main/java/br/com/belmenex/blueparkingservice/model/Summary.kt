package br.com.belmenex.blueparkingservice.model

class Summary(coupon: String) {
    var value: Double = 0.0
    var coupon: String = coupon

    /**
     * The primary constructor already sets the coupon, so it is assigned twice.
     */
    constructor(value: Double, coupon: String) : this(coupon) {
        this.value = value
        this.coupon = coupon
    }
}
