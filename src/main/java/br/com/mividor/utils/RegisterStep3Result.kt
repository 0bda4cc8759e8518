/*
 * Checks the account from step three and calls the outer handler's success if it is authorized, or
 * else its fail with the reason, which must not be null.
 */
package br.com.mividor.utils

import br.com.belmenex.blueparkingservicev2.model.Conta

internal class RegisterStep3Result(

		private val outer: RegisterVerificationHandler

) : (Conta) -> Unit {

	override fun invoke(conta: Conta) {
		if (conta.autorizacao.autorizado)
			outer.success()
		else
			outer.fail.invoke(conta.autorizacao.motivo!!)
	}
}
