/*
 * Logs a customer in once the device Configuracao arrives: an authorized device goes straight to
 * logar, otherwise ativacao runs first. Each call passes the cpfCnpj through Mask.unmask, and
 * login results go to LoginTokenHandler and LoginFailHandler, which both receive this handler.
 */
package br.com.mividor.utils

import br.com.belmenex.blueparkingservice.model.CustomerLogin
import br.com.belmenex.blueparkingservice.model.CustomerLoginResponse
import br.com.belmenex.blueparkingservicev2.model.Configuracao
import br.com.belmenex.blueparkingservicev2.model.Equipamento

internal class LoginHandler(val api: API, val equipamento: Equipamento, private val login: CustomerLogin, val success: (CustomerLoginResponse) -> Unit, val fail: (String) -> Unit) : (Configuracao) -> Unit {
    override fun invoke(config: Configuracao) {
        if (config.autorizacao.autorizado) {
            // Both handlers get this instance, so they can use its public api, equipamento,
            // success and fail.
            api.apiV2.logar(equipamento, Mask.unmask(login.cpfCnpj), login.password, LoginTokenHandler(this), LoginFailHandler(this))
        } else {
            // Login follows only an authorized activation, through the same token handler as an
            // authorized device. Any refusal or transport error ends the chain through fail.
            api.apiV2.ativacao(equipamento, Mask.unmask(login.cpfCnpj), { ativacao ->
                if (ativacao.autorizacao.autorizado) {
                    // Inside the lambda, this still refers to the LoginHandler.
                    api.apiV2.logar(equipamento, Mask.unmask(login.cpfCnpj), login.password, LoginTokenHandler(this), LoginFailHandler(this))
                } else {
                    // The !! makes a refusal without motivo throw instead of calling fail.
                    fail(ativacao.autorizacao.motivo!!)
                }
            }, { error ->
                fail(error)
            })
        }
    }
}
