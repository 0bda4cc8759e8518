// Stand-in for the Google Maps SDK's ready callback (the map renderer needs Google Play services and
// the maker's key).
package com.google.android.gms.maps

interface OnMapReadyCallback {
    fun onMapReady(googleMap: GoogleMap)
}
