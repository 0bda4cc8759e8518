package br.com.belmenex.blueparkingservice.model

/**
 * A region of a city with the polygon that bounds it; geoArea stays null when no polygon is known.
 */
open class Region {
        var id: Long = 0
        var name: String = ""
        /**
         * Null, not an empty list, marks an unknown polygon, so readers check for null first.
         */
        var geoArea: List<GeoLocation>? = null
}
