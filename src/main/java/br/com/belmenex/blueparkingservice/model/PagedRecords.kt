/*
 * Generic holder whose item list stays null until it is assigned.
 */
package br.com.belmenex.blueparkingservice.model

class PagedRecords<T> {
    var items: List<T>? = null
}
