/*
 * Turns a payment receipt into one outcome: success when it is authorized, or else fail with the
 * receipt's reason, which must not be null.
 */
package br.com.mividor.utils

import br.com.belmenex.blueparkingservicev2.model.Recebimento

internal class PayDebitsAuthorization(

		private val success: () -> Unit,

		private val fail: (String) -> Unit

) : (Recebimento) -> Unit {

	override fun invoke(recebimento: Recebimento) {
		if (recebimento.autorizacao.autorizado)
			success.invoke()
		else
			fail.invoke(recebimento.autorizacao.motivo!!)
	}
}
