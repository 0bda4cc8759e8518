/*
 * Handles a configuration check when recovering a password. If the configuration is authorized, it
 * asks for the password at once; if not, it first calls activation with the unmasked cpfCnpj and
 * asks for the password only if activation is authorized. Each path ends in a single call to
 * success or to fail, and fail gets either the server's reason or the transport error text.
 */
package br.com.mividor.utils

import br.com.belmenex.blueparkingservice.model.PasswordRecovery
import br.com.belmenex.blueparkingservicev2.model.Configuracao
import br.com.belmenex.blueparkingservicev2.model.Conta
import br.com.belmenex.blueparkingservicev2.model.Equipamento
import br.com.belmenex.blueparkingservicev2.model.Titular
import br.com.belmenex.blueparkingservicev2.model.Veiculo

internal class PasswordRecoveryCheck(

							private val api: API,

							private val veiculo: Veiculo,

							private val equipamento: Equipamento,

							private val titular: Titular,

							private val success: () -> Unit,

							private val fail: (String) -> Unit,

							private val recovery: PasswordRecovery

		) : (Configuracao) -> Unit {

	// An unverified device is activated first and then the password is recovered.
	override fun invoke(verificacao: Configuracao) {
		if (verificacao.autorizacao.autorizado)
			api.apiV2.recuperaSenha(veiculo, equipamento, titular,
					{ conta: Conta ->
						if (conta.autorizacao.autorizado)
							// Success carries no data, because the returned account is only
							// checked for its authorized flag.
							success.invoke()
						else
							fail.invoke(conta.autorizacao.motivo!!)
					},
					{ error -> fail.invoke(error) }
			)
		else
			api.apiV2.ativacao(equipamento, Mask.unmask(recovery.cpfCnpj),
					{ ativacao ->
						if (ativacao.autorizacao.autorizado)
							// This nested call repeats the direct branch, so change both copies of
							// the account handling together.
							api.apiV2.recuperaSenha(veiculo, equipamento, titular,
									{ conta: Conta ->
										if (conta.autorizacao.autorizado)
											success.invoke()
										else
											fail.invoke(conta.autorizacao.motivo!!)
									},
									{ error -> fail.invoke(error) }
							)
						else
							fail.invoke(ativacao.autorizacao.motivo!!)
					},
					{ error -> fail.invoke(error) }
			)
	}
}
