/*
 * Payment request for a plate; every field has a default, and checkFineDebits defaults to null.
 */
package br.com.belmenex.blueparkingservice.model

class FineDebitPayment(var plate: String = "",
                       var customerCpfCnpj: String = "",
                       var value: Double = 0.0,
                       var checkFineDebits: List<Long>? = null)
