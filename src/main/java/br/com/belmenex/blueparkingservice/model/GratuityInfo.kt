/*
 * Holds a plate, a nullable validity window and a coupon, with no default values.
 */
package br.com.belmenex.blueparkingservice.model

import org.joda.time.DateTime

class GratuityInfo(var plate: String, var validFrom: DateTime?, var validUntil: DateTime?, var coupon: String)
