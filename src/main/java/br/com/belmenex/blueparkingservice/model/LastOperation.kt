/*
 * Wraps one mutable coupon string, which has no default value.
 */
package br.com.belmenex.blueparkingservice.model

class LastOperation(var coupon: String)
