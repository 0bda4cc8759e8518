/*
 * Maps a StatusFotografia to one outcome: success when its autorizacao is authorized, otherwise
 * fail with motivo.
 */
package br.com.mividor.utils

import br.com.belmenex.blueparkingservicev2.model.StatusFotografia

internal class PanicSituationStatusCallback(private val success: () -> Unit, private val fail: (String) -> Unit) : (StatusFotografia) -> Unit {
    override fun invoke(status: StatusFotografia) {
        if (status.autorizacao.autorizado) {
            success()
        } else {
            // Throws if motivo is null.
            fail(status.autorizacao.motivo!!)
        }
    }
}
