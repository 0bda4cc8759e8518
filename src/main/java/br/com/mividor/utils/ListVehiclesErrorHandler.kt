/*
 * Adapts an ErrorDetails callback to a no-argument fail, discarding the error details.
 */
package br.com.mividor.utils

import br.com.belmenex.blueparkingservice.model.ErrorDetails

internal class ListVehiclesErrorHandler(private val fail: () -> Unit) : (ErrorDetails) -> Unit {

    override fun invoke(error: ErrorDetails) {
        fail()
    }
}
