package br.com.belmenex.blueparkingservice.model

/**
 * A point as latitude and longitude in degrees.
 */
class GeoLocation(var lat: Double = 0.0, var lng: Double = 0.0)
