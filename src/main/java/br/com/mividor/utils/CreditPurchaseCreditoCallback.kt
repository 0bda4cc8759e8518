/*
 * Maps a Credito answer to CreditPurchaseInfo carrying only the credited value, or forwards the
 * refusal reason. Success and fail are mutually exclusive for each call.
 */
package br.com.mividor.utils

import br.com.belmenex.blueparkingservice.model.CreditPurchaseInfo
import br.com.belmenex.blueparkingservicev2.model.Credito

class CreditPurchaseCreditoCallback(
    private val success: (CreditPurchaseInfo) -> Unit,
    private val fail: (String) -> Unit
) : (Credito) -> Unit {
    override fun invoke(credito: Credito) {
        if (credito.autorizacao.autorizado) {
            success(
                CreditPurchaseInfo(
                    credito.valor.toDouble()
                )
            )
        } else {
            // The motivo must be non-null on a refusal, or the !! throws.
            fail(credito.autorizacao.motivo!!)
        }
    }

}
