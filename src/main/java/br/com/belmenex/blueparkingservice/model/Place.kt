package br.com.belmenex.blueparkingservice.model

/**
 * A named place of a city, such as a street or a parking lot; an unset id reads as 0.
 */
open class Place {
        /**
         * Zero doubles as "no id", so a place built without an id looks like one whose id is 0.
         */
        var id: Long = 0
        var name: String = ""
}
