/*
 * Wraps results with a pager; items is null until set and holds elements of any type.
 */
package br.com.belmenex.blueparkingservice.model

class Response {
    var items: List<Any>? = null
    var pager: Paginator = Paginator()
}
