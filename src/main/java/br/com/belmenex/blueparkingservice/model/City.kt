/*
 * Mutable city record that keeps the full name and state apart from the short name.
 */
package br.com.belmenex.blueparkingservice.model

open class City {
        var id: Long = 0
        var name: String = ""
        var fullName: String = ""
        var state: String = ""
}
