/*
 * Wraps one coupon string, which its only constructor requires.
 */
package br.com.belmenex.blueparkingservice.model

class FineDebitPaymentInfo {
        var coupon: String = ""
    constructor(coupon: String){
        this.coupon = coupon
    }
}
