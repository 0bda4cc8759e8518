/*
 * Starts registration from a verification result. Authorized equipment goes straight to account
 * registration. Otherwise activation is requested first, with the holder's cnpjCpf, and
 * RegisterActivationHandler resumes the flow.
 */
package br.com.mividor.utils

import br.com.belmenex.blueparkingservicev2.model.Configuracao
import br.com.belmenex.blueparkingservicev2.model.Equipamento
import br.com.belmenex.blueparkingservicev2.model.Titular
import br.com.belmenex.blueparkingservicev2.model.Veiculo

/**
 * Its public fields are read by the step handlers it creates, which receive this instance rather
 * than each value separately.
 */
class RegisterVerificationHandler(
    val api: API,
    val veiculo: Veiculo,
    val equipamento: Equipamento,
    val titular: Titular,
    val success: () -> Unit,
    val fail: (String) -> Unit
) : (Configuracao) -> Unit {

    override fun invoke(verificacao: Configuracao) {
        if (verificacao.autorizacao.autorizado) {
            api.apiV2.cadastraConta(
                   veiculo,
                   equipamento,
                   titular,
                   RegisterStep3Result(this),
                   RegisterStep3Failure(this)
                )
        } else {
            // equipamento ainda não autorizado: ativa antes de cadastrar a conta
            api.apiV2.ativacao(
                equipamento,
                titular.cnpjCpf,
                RegisterActivationHandler(this),
                RegisterActivationErrorHandler(this)
            )
        }
    }

}
