/*
 * Pairs an email with a coupon, both mutable and empty by default.
 */
package br.com.belmenex.blueparkingservice.model

class MailRequest(
        var email: String = "",
        var coupon: String = ""
)
