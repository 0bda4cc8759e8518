/*
 * Page number, page count, page size and record total, plus a pager flag, all zero or false at
 * first.
 */
package br.com.belmenex.blueparkingservice.model

class Paginator {
    var page: Int = 0
    var pages: Int = 0
    var perPage: Int = 0
    var records: Int = 0
    var usePager: Boolean = false
}
