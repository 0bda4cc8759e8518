/*
 * Hands the message field of each ErrorDetails to the fail callback.
 */
package br.com.mividor.utils

import br.com.belmenex.blueparkingservice.model.ErrorDetails

internal class ParkingErrorCallback(private val fail: (String) -> Unit) : (ErrorDetails) -> Unit {
    override fun invoke(error: ErrorDetails) {
        fail(error.message)
    }
}
