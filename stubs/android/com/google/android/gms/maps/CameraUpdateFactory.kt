// Stand-in for the Google Maps SDK's camera updates (the map renderer needs Google Play services and
// the maker's key).
package com.google.android.gms.maps

import com.google.android.gms.maps.model.LatLng

class CameraUpdate(val target: LatLng?, val zoom: Float)

object CameraUpdateFactory {
    fun newLatLngZoom(latLng: LatLng?, zoom: Float) = CameraUpdate(latLng, zoom)
}
