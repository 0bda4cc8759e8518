/*
 * Stores regions locally with SugarRecord and flattens each region's polygon into geoAreaString so
 * it persists as one text column. position(LatLng) parses that string back into points to find the
 * region that holds a location. add, deleteAll and list wrap the database calls and turn
 * exceptions into false or an empty list.
 */
package br.com.mividor.models

import br.com.belmenex.blueparkingservice.model.GeoLocation
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.PolyUtil
import com.orm.SugarRecord
import com.orm.dsl.Table

@Table
class Region : br.com.belmenex.blueparkingservice.model.Region {

    /**
     * Only the three-argument constructor fills this, as "lat/lng" pairs with a "|" after every
     * point, the last one included; a null or empty area leaves it empty.
     */
    var geoAreaString: String = ""

    constructor() {
        this.id = 0
        this.name = ""
    }

    constructor(id: Long, name: String, geoArea: List<GeoLocation>?) {
        this.id = id
        this.name = name
        geoArea?.forEach {
            geoAreaString += String.format("%s/%s|", it.lat, it.lng)
        }
    }

    override fun toString(): String {
        return name
    }

    companion object {

        /**
         * Returns the index of the first region with this id, or 0 when none matches, so a miss
         * looks the same as a match at the first entry.
         */
        fun position(regions: ArrayList<Region>, id: Long): Int {
            for ((pos, region) in regions.withIndex()) {
                if (region.id == id) {
                    return pos
                }
            }
            return 0
        }

        fun position(regions: ArrayList<Region>, location: LatLng): Int {
            for ((pos, region) in regions.withIndex()) {
                val coordenadas = ArrayList<LatLng>()
                // The trailing "|" leaves an empty last piece, which isNotEmpty skips; a piece
                // without "/" or with non-numeric text throws during parsing.
                region.geoAreaString.split("|").forEach { point ->
                    if (point.isNotEmpty()) {
                        point.split("/").let {
                            val latLng = LatLng(it[0].toDouble(), it[1].toDouble())
                            coordenadas.add(latLng)
                        }
                    }
                }
                // This is a geodesic containment test. The first region that contains the point
                // wins, and 0 is returned if none contains it.
                if (PolyUtil.containsLocation(location.latitude, location.longitude, coordenadas, true)) {
                    return pos
                }
            }
            return 0
        }

        /**
         * Builds a local copy of each service region and saves it in input order; the first
         * exception ends the loop and returns false.
         */
        fun add(regions: List<br.com.belmenex.blueparkingservice.model.Region>): Boolean {
            return try {
                for (region in regions) {
                    SugarRecord.save(Region(region.id, region.name, region.geoArea))
                }
                true
            } catch (e: Exception) {
                false
            }
        }

        fun deleteAll(): Boolean {
            return try {
                SugarRecord.deleteAll(Region::class.java)
                true
            } catch (e: Exception) {
                false
            }
        }

        fun list(): ArrayList<Region> {
            val regions = ArrayList<Region>()
            return try {
                for (region in SugarRecord.findAll(Region::class.java)) {
                    regions.add(region)
                }
                regions
            } catch (e: Exception) {
                ArrayList()
            }
        }

    }

}
