/*
 * Describes one filter as a name and a value, with an optional comparer.
 */
package br.com.belmenex.blueparkingservice.model

class FilterItem {

    var name: String = ""
    var value: String = ""
    /**
     * Stays empty when built with the two-argument constructor.
     */
    var comparer: String = ""

    constructor(name: String, value: String) {
        this.name = name
        this.value = value
    }

    constructor(name: String, value: String, comparer: String) {
        this.name = name
        this.value = value
        this.comparer = comparer
    }
}
