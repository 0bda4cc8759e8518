/*
 * One sort key: a field name and an order string, with no checks here.
 */
package br.com.belmenex.blueparkingservice.model

class SortingItem(var name: String, var order: String)
