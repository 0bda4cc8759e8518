/*
 * Holds an email, a cpfCnpj string and a city id, defaulting to empty strings and 0.
 */
package br.com.belmenex.blueparkingservice.model

class PasswordRecovery(var email: String = "", var cpfCnpj: String = "", var cityId: Long = 0L)
