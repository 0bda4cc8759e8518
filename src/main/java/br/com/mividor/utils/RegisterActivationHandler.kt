/*
 * Handles the activation result: when authorized, it registers the account with the verification
 * handler's vehicle, equipment and holder, then reports success or the refusal reason through that
 * same handler's callbacks.
 */
package br.com.mividor.utils

import br.com.belmenex.blueparkingservicev2.model.Configuracao
import br.com.belmenex.blueparkingservicev2.model.Conta

class RegisterActivationHandler(
    private val verificationHandler: RegisterVerificationHandler
): (Configuracao) -> Unit {
    override fun invoke(ativacao: Configuracao) {
        if (ativacao.autorizacao.autorizado) {
            // Account registration runs only after a successful activation, and the account's own
            // authorization then decides between success and fail.
            verificationHandler.api.apiV2.cadastraConta(
                verificationHandler.veiculo,
                verificationHandler.equipamento,
                verificationHandler.titular,
                { conta: Conta ->
                    if (conta.autorizacao.autorizado) {
                        verificationHandler.success.invoke()
                    } else {
                        verificationHandler.fail.invoke(conta.autorizacao.motivo!!)
                    }
                }, { error: String -> verificationHandler.fail.invoke(error) }
            )
        } else {
            // A refused activation never reaches cadastraConta.
            verificationHandler.fail.invoke(ativacao.autorizacao.motivo!!)
        }
    }
}
