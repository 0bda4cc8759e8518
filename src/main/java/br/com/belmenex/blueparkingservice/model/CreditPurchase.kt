/*
 * Credit purchase request that is built either empty through the no-argument primary constructor
 * or from a card, the customer's credentials and a value.
 */
package br.com.belmenex.blueparkingservice.model

class CreditPurchase ( ) {
    var card: Card? = null
    var customerCpfCnpj: String = ""
    var customerPassword: String = ""
    var token: String = ""
    var value: Double = 0.0

    /**
     * Leaves token at its empty default, so it has to be set separately.
     */
    constructor(card: Card?, customerCpfCnpj: String, customerPassword: String, value: Double): this() {
        this.card = card
        this.customerCpfCnpj = customerCpfCnpj
        this.customerPassword = customerPassword
        this.value = value
    }
}
