// Stand-in for the Google Maps SDK's LatLng (the map renderer needs Google Play services and the
// maker's key); its public fields are the ones that android-maps-utils' PolyUtil reads.
package com.google.android.gms.maps.model

/**
 * Unlike the SDK, which clamps latitude to ±90 and wraps longitude, both values are kept as given.
 */
class LatLng(@JvmField val latitude: Double, @JvmField val longitude: Double)
