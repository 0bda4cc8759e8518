/*
 * Wraps an optional ErrorDetails, which stays null until a caller assigns one.
 */
package br.com.belmenex.blueparkingservice.model

class Error {

    var error: ErrorDetails? = null
}
