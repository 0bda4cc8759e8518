/*
 * Forwards only the message of a streets ErrorDetails to fail.
 */
package br.com.mividor.utils

import br.com.belmenex.blueparkingservice.model.ErrorDetails

class StreetsErrorHandler(
    private val fail: (String) -> Unit
): (ErrorDetails) -> Unit {
    override fun invoke(error: ErrorDetails) {
        fail.invoke(error.message)
    }
}
