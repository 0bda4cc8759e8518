/*
 * Pairs a balance amount with the moment it refers to.
 */
package br.com.belmenex.blueparkingservice.model

import org.joda.time.DateTime

class BalanceInfo (
        var balance: Double,
        var dateTime: DateTime
    ) {
    /**
     * Stamps the balance with the current time.
     */
    constructor(balance: Double): this(balance, DateTime.now()) {
    }
}
