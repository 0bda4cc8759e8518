/*
 * Turns an authorized cancellation into parking info built only from its valor as a double and
 * passes it to success. An unauthorized cancellation calls fail with its reason, which must not be
 * null.
 */
package br.com.mividor.utils

import br.com.belmenex.blueparkingservice.model.ParkingInfo
import br.com.belmenex.blueparkingservicev2.model.Cancelamento

internal class RecoverAuthorization(

		private val success: (ParkingInfo) -> Unit,

		private val fail: (String) -> Unit

) : (Cancelamento) -> Unit {

	override fun invoke(cancelamento: Cancelamento) {
		if (cancelamento.autorizacao.autorizado){
			val info = ParkingInfo(cancelamento.valor.toDouble())
			success.invoke(info)
		} else
			fail.invoke(cancelamento.autorizacao.motivo!!)
	}
}
