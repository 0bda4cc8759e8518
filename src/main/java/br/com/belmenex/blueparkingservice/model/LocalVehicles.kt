/*
 * Holds a list of plate strings, empty by default through a fresh ArrayList.
 */
package br.com.belmenex.blueparkingservice.model

class LocalVehicles(var plates: List<String> = ArrayList())
