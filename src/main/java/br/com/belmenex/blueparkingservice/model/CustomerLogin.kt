/*
 * Login request whose fields all default to empty or zero, so any subset of them can be set.
 */
package br.com.belmenex.blueparkingservice.model

class CustomerLogin(

    var cpfCnpj: String = "",
    var password: String = "",
    var cityId: Long = 0,
    var version: String = "",
    var facebookId: String = "",
    var email: String = ""

)
