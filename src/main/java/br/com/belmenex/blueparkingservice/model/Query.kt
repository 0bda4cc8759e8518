/*
 * Describes a query by optional filters, sort items and a pager flag; each secondary constructor
 * calls the empty primary one, then sets only its own fields.
 */
package br.com.belmenex.blueparkingservice.model

class Query(){
    var sort: List<SortingItem>? = null
    var filters: List<FilterGroup>? = null
    var usePager: Boolean = false

    constructor(filters: List<FilterGroup>?, sort: List<SortingItem>, usePager: Boolean) : this() {
        this.filters = filters
        this.sort = sort
        this.usePager = usePager
    }
    /**
     * Leaves filters null and usePager false.
     */
    constructor(sort: List<SortingItem>) : this() {
        this.sort = sort
    }
    constructor(filters: List<FilterGroup>?, usePager: Boolean) : this() {
        this.filters = filters
        this.usePager = usePager
    }
}
