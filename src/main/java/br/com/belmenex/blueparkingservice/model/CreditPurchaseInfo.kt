/*
 * Pairs a purchase value with a coupon code.
 */
package br.com.belmenex.blueparkingservice.model

class CreditPurchaseInfo (

    var value: Double,
    var coupon: String

) {
    /**
     * Uses an empty coupon when none is given.
     */
    constructor(value: Double): this (value, "") {
    }
}
