/*
 * Forwards only the message of an ErrorDetails to the debit query's fail handler.
 */
package br.com.mividor.utils

import br.com.belmenex.blueparkingservice.model.ErrorDetails

class CheckDebitsErrorDetailsCallback(private val fail: (String) -> Unit) : (ErrorDetails) -> Unit {
    override fun invoke(error: ErrorDetails) {
        fail(error.message)
    }
}
