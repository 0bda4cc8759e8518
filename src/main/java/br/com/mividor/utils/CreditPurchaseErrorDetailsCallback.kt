/*
 * Passes only an ErrorDetails message to the credit purchase's fail handler.
 */
package br.com.mividor.utils

import br.com.belmenex.blueparkingservice.model.ErrorDetails

class CreditPurchaseErrorDetailsCallback(private val fail: (String) -> Unit) :
    (ErrorDetails) -> Unit {
    override fun invoke(error: ErrorDetails) {
        fail(error.message)
    }
}
