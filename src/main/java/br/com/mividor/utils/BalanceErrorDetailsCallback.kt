/*
 * Reduces an ErrorDetails to its message text and hands it to the balance fail handler.
 */
package br.com.mividor.utils

import br.com.belmenex.blueparkingservice.model.ErrorDetails

class BalanceErrorDetailsCallback(private val fail: (String) -> Unit) : (ErrorDetails) -> Unit {
    override fun invoke(error: ErrorDetails) {
        fail(error.message)
    }
}
