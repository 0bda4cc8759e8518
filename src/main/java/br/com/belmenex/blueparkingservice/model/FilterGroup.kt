/*
 * Groups filter items; the list may be null as well as empty.
 */
package br.com.belmenex.blueparkingservice.model

class FilterGroup(var items: List<FilterItem>?)
