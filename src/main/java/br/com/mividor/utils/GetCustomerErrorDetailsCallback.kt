/*
 * Sends only the ErrorDetails message to the customer query's fail handler.
 */
package br.com.mividor.utils

import br.com.belmenex.blueparkingservice.model.ErrorDetails

class GetCustomerErrorDetailsCallback(private val fail: (String) -> Unit) : (ErrorDetails) -> Unit {
    override fun invoke(error: ErrorDetails) {
        fail(error.message)
    }
}
