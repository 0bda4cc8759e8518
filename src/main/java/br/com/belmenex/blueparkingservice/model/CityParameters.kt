/*
 * Holds city settings, here only the service use terms text, which defaults to empty.
 */
package br.com.belmenex.blueparkingservice.model

class CityParameters (

    var serviceUseTerms: String = ""

)
