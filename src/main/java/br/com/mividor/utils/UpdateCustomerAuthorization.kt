/*
 * Checks an account's authorization and calls success if it is granted, otherwise calls fail with
 * its reason, which must be non-null then.
 */
package br.com.mividor.utils

import br.com.belmenex.blueparkingservicev2.model.Conta

internal class UpdateCustomerAuthorization(private val success: () -> Unit,
                                           private val fail: (String) -> Unit) : (Conta) -> Unit {

    override fun invoke(conta: Conta) {
        if (conta.autorizacao.autorizado) {
            success.invoke()
        } else {
            fail.invoke(conta.autorizacao.motivo!!)
        }
    }

}
