/*
 * Reduces an ErrorDetails to its message text for the service use terms fail handler.
 */
package br.com.mividor.utils

import br.com.belmenex.blueparkingservice.model.ErrorDetails

class ServiceUseTermsErrorDetailsCallback(private val fail: (String) -> Unit) :
    (ErrorDetails) -> Unit {
    override fun invoke(error: ErrorDetails) {
        fail(error.message)
    }
}
