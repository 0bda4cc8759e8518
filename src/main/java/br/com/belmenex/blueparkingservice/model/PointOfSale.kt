/*
 * Point of sale with an id and a business name; geoLocation may be null.
 */
package br.com.belmenex.blueparkingservice.model

class PointOfSale (var id: Int, var businessName: String,
                   var geoLocation: GeoLocation?)
