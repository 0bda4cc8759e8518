/*
 * Converts an authorized Liberacao into ParkingInfo for success, while a refusal goes to fail with
 * its motivo.
 */
package br.com.mividor.utils

import br.com.belmenex.blueparkingservice.model.ParkingInfo
import br.com.belmenex.blueparkingservicev2.model.Liberacao
import org.joda.time.DateTime

internal class ParkingReleaseCallback(private val success: (ParkingInfo) -> Unit, private val fail: (String) -> Unit) : (Liberacao) -> Unit {
    override fun invoke(liberacao: Liberacao) {
        if (liberacao.autorizacao.autorizado) {
            // The cupom lines are joined with newlines, so lines A and B become one two-line text;
            // a null cupom throws.
            val parkingInfo = ParkingInfo(DateTime(liberacao.final.millis), liberacao.autorizacao.cupom!!.joinToString("\n"))

            success(parkingInfo)
        } else {
            fail(liberacao.autorizacao.motivo!!)
        }
    }
}
