/*
 * Turns an automatic debit account response into success when it is authorized, or into fail with
 * the refusal reason motivo.
 */
package br.com.mividor.utils

import br.com.belmenex.blueparkingservicev2.model.Conta

class SetAutomaticDebitAccountHandler(
    private val success: () -> Unit,
    private val fail: (String) -> Unit
): (Conta) -> Unit {
    override fun invoke(conta: Conta) {
        if (conta.autorizacao.autorizado) {
            success.invoke()
        } else {
            fail.invoke(conta.autorizacao.motivo!!)
        }
    }

}
