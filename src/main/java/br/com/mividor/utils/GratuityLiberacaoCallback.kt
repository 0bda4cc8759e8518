package br.com.mividor.utils

import br.com.belmenex.blueparkingservice.model.GratuityInfo
import br.com.belmenex.blueparkingservicev2.model.Liberacao

import org.joda.time.DateTime

/**
 * Builds GratuityInfo from an authorised release answer; the plate goes as the service sends it,
 * since the Gratuity screen masks it.
 */
class GratuityLiberacaoCallback(
    private val success: (GratuityInfo) -> Unit,
    private val fail: (String) -> Unit
) : (Liberacao) -> Unit {
    override fun invoke(liberacao: Liberacao) {
        if (liberacao.autorizacao.autorizado) {
            val gratuity = GratuityInfo(
                liberacao.placa!!,
                DateTime(liberacao.inicio.millis),
                DateTime(liberacao.final.millis),
                ""
            )
            success(gratuity)
        } else {
            // A refusal reason must be present or this throws.
            fail(liberacao.autorizacao.motivo!!)
        }
    }

}
