/*
 * Turns a Saldo answer from the second service model into the BalanceInfo the caller expects, or
 * into a failure message. Only an authorised answer yields a balance, paired with the
 * authorisation time as a Joda DateTime.
 */
package br.com.mividor.utils

import br.com.belmenex.blueparkingservice.model.BalanceInfo
import br.com.belmenex.blueparkingservicev2.model.Saldo

import org.joda.time.DateTime

class BalanceSaldoCallback(private val success: (BalanceInfo) -> Unit, private val fail: (String) -> Unit) :
    (Saldo) -> Unit {
    override fun invoke(saldo: Saldo) {
        if (saldo.autorizacao.autorizado) {
            success(
                BalanceInfo(
                    saldo.valor.toDouble(),
                    DateTime(saldo.autorizacao.dataHora.millis)
                )
            )
        } else {
            // A refusal needs a non-null motivo, or the !! throws instead of reporting.
            fail(saldo.autorizacao.motivo!!)
        }
    }
}
