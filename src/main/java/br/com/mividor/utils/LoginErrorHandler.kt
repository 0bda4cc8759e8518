/*
 * Adapts an ErrorDetails callback to a string fail handler, forwarding only the error's message.
 */
package br.com.mividor.utils

import br.com.belmenex.blueparkingservice.model.ErrorDetails

internal class LoginErrorHandler(private val fail: (error:String) -> Unit) : (ErrorDetails) -> Unit {

    override fun invoke(error: ErrorDetails) {
        fail(error.message)
    }
}
