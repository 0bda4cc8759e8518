/*
 * Fits recovery error details to the string fail callback by passing on only their message.
 */
package br.com.mividor.utils

import br.com.belmenex.blueparkingservice.model.ErrorDetails

internal class RecoverError(

		private val fail: (String) -> Unit

) : (ErrorDetails) -> Unit {

	override fun invoke(error: ErrorDetails) = fail.invoke(error.message)
}
