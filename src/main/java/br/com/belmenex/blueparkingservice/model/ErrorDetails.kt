/*
 * Carries an error message and, when given, a coupon string.
 */
package br.com.belmenex.blueparkingservice.model

class ErrorDetails {

    /**
     * Neither constructor sets code, so it stays empty until assigned.
     */
    var code: String = ""
    var message: String = ""
    var coupon: String = ""

    constructor(message: String){
        this.message = message
    }

    constructor(message: String, coupon: String){
        this.message = message
        this.coupon = coupon
    }
}
